/*
 * Lists VPN profiles and lets the user choose and connect one. On API 10 and below it keeps its
 * own list of maps, each holding a VpnToggleListener for one profile, shows it with a
 * SimpleAdapter and VpnListViewBinder, and starts a state-checking thread. On newer levels it
 * shows a cursor from the VPN content provider through VpnListAdapter. Both paths register a
 * receiver for "vpn.connectivity", but onVpnConnectivity acts only on API 10 and below.
 * selectedItem is the state shared by the login dialog, selection and update helpers.
 */
package com.nq.mdm.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.nq.mdm.R;
import com.nq.mdm.activity.list.VpnListAdapter;
import com.nq.mdm.core.ProviderUris;
import com.nq.mdm.core.StatsTracker;
import com.nq.mdm.vpn.ConnectionStateParser;
import com.nq.mdm.vpn.VpnConnectionManager;
import com.nq.mdm.vpn.VpnManager;
import com.nq.mdm.vpn.profile.VpnProfile2;
import com.nq.mdm.vpn.profile.VpnState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * represent VPN list activity.
 */
public class VpnListActivity extends Activity {

    private static final int[] toViewIds = { R.id.radioActive, R.id.tgbtnConn, R.id.txtStateMsg };

    /**
     * All three row views read the same "vpn" map entry, so the view binder receives the profile's
     * toggle object for each of them.
     */
    private static final String[] mapKeys = { "vpn", "vpn", "vpn" };

    private VpnListViewBinder viewBinder = new VpnListViewBinder(this);

    private List profileData;

    private ListView listView;

    private Runnable pendingAction;

    private Cursor cursor;

    /**
     * Read once per instance. It decides which list path onCreate takes and whether connectivity
     * broadcasts are handled.
     */
    int sdkVersion = Build.VERSION.SDK_INT;

    SimpleAdapter adapter;

    Context appContext;

    /**
     * the receiver to listener vpn connectivity event.
     */
    private BroadcastReceiver vpnReceiver;
    
    VpnManager vpnManager;
    
    VpnConnectionManager connectionManager;
    
    /**
     * The toggle of the chosen profile, or null. loadProfiles resets it, and selectItem replaces
     * it.
     */
    VpnToggleListener selectedItem;
    
    /**
     * Rebuilds profileData from the manager's profiles and skips null entries. The profile whose
     * name equals the current profile name is marked checked and becomes selectedItem. For
     * example, profiles A and B with current name B give two maps, only B checked. If no name
     * matches, selectedItem stays null.
     */
    final void loadProfiles() {
        profileData.clear();
        selectedItem=null;
        String connectedName = vpnManager.currentProfileName();
		for (VpnProfile2 vpn : (List<VpnProfile2>) vpnManager.getProfiles()) {
			if (vpn==null) continue;
            VpnToggleListener toggle = new VpnToggleListener(this);
            toggle.vpn=vpn;
			if (vpn.getName().equals(connectedName)){
				toggle.checked=true;
				selectedItem=toggle;
			}
			Map map = new HashMap();
			map.put("vpn", toggle);
			profileData.add(map);
		}
	}

    /**
     * asks for user name and password of the selected profile before connecting.
     */
    static void showLoginDialog(VpnListActivity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_user_pwd, null);
        EditText usernameText = (EditText) view.findViewById(R.id.username);
        EditText passwordText = (EditText) view.findViewById(R.id.userpwd);
        CheckBox rememberBox = (CheckBox) view.findViewById(R.id.rememberPwd);
        // Requires selectedItem to be set. The stored password is prefilled only when the profile
        // remembers it; otherwise the field is blank.
        usernameText.setText(activity.selectedItem.vpn.getUsername());
        if (activity.selectedItem.vpn.isRememberPassword()) {
            passwordText.setText(activity.selectedItem.vpn.getPassword());
        } else {
            passwordText.setText("");
        }
        rememberBox.setChecked(activity.selectedItem.vpn.isRememberPassword());
        // Connect hands the three input views to VpnSaveListener, so their contents are read when
        // the button is pressed.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(activity.appContext.getString(R.string.connect_to, activity.selectedItem.vpn.getName()))
                .setView(view)
                .setPositiveButton(R.string.connect, new VpnSaveListener(activity, usernameText, passwordText, rememberBox))
                .setNegativeButton(R.string.btn_cancel, new VpnListPositiveListener(activity)).create();
        dialog.setOnDismissListener(new VpnListDismissListener(activity));
        dialog.show();
    }

    /**
     * handles a "vpn.connectivity" broadcast on API level 10 and below.
     */
    static void onVpnConnectivity(VpnListActivity activity, Intent intent) {
        // Above API 10 the broadcast is received but nothing happens here.
        if (activity.sdkVersion <= 10) {
            String profileName = intent.getStringExtra("profile_name");
            VpnState state = ConnectionStateParser.parseConnectionState(intent);
            // A missing err extra defaults to 0.
            int error = intent.getIntExtra("err", 0);
            // The profile name, parsed state and error code are captured in the runnable, which
            // runs on the UI thread.
            activity.runOnUiThread(new VpnConnectRunnable(activity, profileName, state, error));
        }
    }

    static void selectItem(VpnListActivity activity, VpnToggleListener item) {
        // Selecting the already selected item does nothing. Otherwise the old item is unchecked,
        // the new one is passed to activate, and the list is redrawn.
        if (activity.selectedItem != item) {
            if (activity.selectedItem != null) {
                activity.selectedItem.checked = false;
            }
            activity.selectedItem = item;
            activity.connectionManager.activate(activity.selectedItem.vpn);
            activity.refreshUi();
        }
    }

    /**
     * applies a new state to the named profile, or reloads all profiles when no
     * name is given.
     */
    static void updateState(VpnListActivity activity, String profileName, VpnState state) {
        // With no profile name, every profile is reloaded and selectedItem recomputed instead of
        // one state being updated.
        if (profileName == null) {
            activity.loadProfiles();
            activity.refreshUi();
        } else {
            VpnProfile2 profile = activity.vpnManager.findProfile(profileName);
            if (profile == null) {
                // An unknown name only logs a warning; the state is dropped and the UI is not
                // refreshed.
                Log.w("xink", profileName + " NOT found");
            } else {
                profile.setState(state);
                activity.refreshUi();
            }
        }
    }
	
	/**
	 * notify the adapter to refresh UI.
	 */
	final void refreshUi() {
		// Posting through runOnUiThread lets this be called from any thread.
		runOnUiThread(new VpnAdapterRefreshRunnable(this));
	}

    static void connectActive(VpnListActivity activity) {
        activity.connectionManager.connect();
    }
	
    /**
     * called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        vpnManager = VpnManager.getInstance(getApplicationContext());
        connectionManager = new VpnConnectionManager(getApplicationContext());
        appContext = getApplicationContext();

        // requestWindowFeature must precede setContentView, or Android throws at runtime.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.vpn_list);
        ((TextView) super.findViewById(R.id.custom_title_txt)).setText(R.string.setting_info_vpn);

        this.profileData = new ArrayList();
        this.listView = (ListView) findViewById(R.id.listVpns);
        TextView emptyView = (TextView) findViewById(R.id.textView_empty);
        // The empty view appears in place of the list whenever the adapter has no rows.
        listView.setEmptyView(emptyView);

        // profileData is filled before the SimpleAdapter is created on this same list object.
        if (sdkVersion <= 10) {
            this.loadProfiles();
            this.adapter = new SimpleAdapter(this, this.profileData, R.layout.vpn_profile, mapKeys, toViewIds);
            this.adapter.setViewBinder(this.viewBinder);
            this.listView.setAdapter(this.adapter);
            this.registerForContextMenu(this.listView);
            // A named background thread runs beside the UI. onPause calls vpnManager.stopChecking.
            new Thread(new VpnListRefreshRunnable(this), "vpn-state-checker").start();
        } else {
            // The cursor stays open for the activity's lifetime and is closed in onDestroy.
            cursor = getContentResolver().query(ProviderUris.vpnListUri, null, null, null, null);
            // STATUS is bound twice, to the state message and to the connect toggle, and _id fills
            // a text view.
            listView.setAdapter(new VpnListAdapter(this, cursor, new String[] { "_id", "NAME", "STATUS", "STATUS" }, new int[] {
                    R.id.textView_id, R.id.radioActive, R.id.txtStateMsg, R.id.tgbtnConn }));
        }

        // create and register a receiver for intent "vpn.connectivity".
        IntentFilter filter = new IntentFilter();
        filter.addAction("vpn.connectivity");
        this.vpnReceiver = new VpnConnectivityReceiver(this);
        // Registered on both API paths, so after onCreate there is always a receiver for onDestroy
        // to unregister.
        registerReceiver(this.vpnReceiver, filter);
    }

    /**
     * unregister receiver when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        // The receiver and cursor are released before super.onDestroy runs.
        if (this.vpnReceiver != null)
            unregisterReceiver(this.vpnReceiver);
        if (cursor != null)
            cursor.close();
        super.onDestroy();
    }

    /**
     * stop background thread when the activity is paused.
     */
    @Override
    protected void onPause() {
        // Stops the manager's state checking whenever the screen leaves the foreground.
        vpnManager.stopChecking();
        super.onPause();
        StatsTracker.trackPageEnd(this);
    }

    /**
     * run the pending action, if any, when the activity resumes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.d("xink", "onResume, check and run resume action");

        // The field is cleared before the action runs, so each pending action executes at most
        // once.
        if (this.pendingAction != null) {
            Runnable action = this.pendingAction;
            this.pendingAction = null;
            runOnUiThread(action);
        }
        StatsTracker.trackPageStart(this);
    }
}
