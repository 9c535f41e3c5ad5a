/*
 * Builds the settings screen: a list of title and description maps fed to a SettingListAdapter,
 * with item clicks going to SettingItemClickListener. onCreate builds the items once. refreshItems
 * rebuilds them in place, keeping the same list object the adapter was given, and then notifies
 * the adapter. A package add/remove receiver is registered in onCreate and unregistered in
 * onDestroy. Loading the class installs the Bouncy Castle provider at first priority for the whole
 * process.
 */
package com.nq.mdm.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nq.mdm.R;
import com.nq.mdm.core.StatsTracker;
import com.nq.mdm.core.task.UpdateCheckTask;
import com.nq.mdm.util.AppUtils;
import com.nq.mdm.util.SharedPrefs;

import java.security.Security;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.spongycastle.jce.provider.BouncyCastleProvider;

/**
 * Shows the settings list.
 */
public class SettingActivity extends BaseTitleActivity {
	private ListView listView;
	SettingListAdapter adapter;
	/**
	 * The same list instance handed to the adapter in onCreate, which is why refreshItems clears
	 * and refills it instead of assigning a new list.
	 */
	List items;
	private SharedPrefs settingsManager = SharedPrefs.getInstance();

	/**
	 * When true, buildItems puts the anti-virus entry first. Both onCreate and refreshItems set it
	 * to false before building.
	 */
	boolean antiVirusVisible = false;

	static int REQUEST_CODE_ADD = 30003;

	static int REQUEST_CODE_EDIT = 30004;

	Collection pendingItems;

	Context context;

	ProgressDialog progressDialog = null;

	private BroadcastReceiver packageReceiver = new PackageChangeReceiver(this);
	private static final String VMAP_KEY_TITLE = "VMAP_ITEM_TITLE";
	private static final String VMAP_KEY_DESC = "VMAP_ITEM_DESC";

	public static boolean refreshing = false;

	static {
		// Runs once when the class loads. Position 1 makes this provider the first consulted for
		// later security provider lookups anywhere in the process.
		Security.insertProviderAt(new BouncyCastleProvider(), 1);
	}

	Handler handler = new SettingHandler(this);

	private final AdapterView.OnItemClickListener itemClickListener = new SettingItemClickListener(this);

	/**
	 * Rebuilds the list items without the anti-virus entry and refreshes the
	 * adapter.
	 */
	static void refreshItems(SettingActivity activity) {
		activity.antiVirusVisible = false;
		// Refilled in place so the adapter, holding this same object, sees the new entries once
		// notified.
		activity.items.clear();
		activity.items.addAll(activity.buildItems());
		activity.adapter.notifyDataSetChanged();
	}

	/**
	 * Each entry is a map with a title and a description under the two VMAP keys. Only the about
	 * entry has a non-empty description: the app version formatted into setting_info_ver. With
	 * antiVirusVisible false the list holds seven entries; with it true, eight, anti-virus first.
	 */
	final List buildItems() {
		List list = new ArrayList();
		HashMap map;
		if (antiVirusVisible) {
			map = new HashMap();
			map.put(VMAP_KEY_DESC, "");
			map.put(VMAP_KEY_TITLE, getString(R.string.setting_info_anti_virus));
			list.add(map);
		}

		map = new HashMap();
		map.put(VMAP_KEY_DESC, "");
		map.put(VMAP_KEY_TITLE, getString(R.string.setting_info_vpn));
		list.add(map);

		map = new HashMap();
		map.put(VMAP_KEY_DESC, "");
		map.put(VMAP_KEY_TITLE, getString(R.string.setting_info_policy));
		list.add(map);

		map = new HashMap();
		map.put(VMAP_KEY_DESC, "");
		map.put(VMAP_KEY_TITLE, getString(R.string.setting_info_help));
		list.add(map);

		map = new HashMap();
		map.put(VMAP_KEY_DESC, "");
		map.put(VMAP_KEY_TITLE, getString(R.string.setting_info_license));
		list.add(map);

		map = new HashMap();
		map.put(VMAP_KEY_DESC, "");
		map.put(VMAP_KEY_TITLE, getString(R.string.setting_info_support));
		list.add(map);

		map = new HashMap();
		map.put(VMAP_KEY_DESC, getString(R.string.setting_info_ver, AppUtils.getAppVersionName(this)));
		map.put(VMAP_KEY_TITLE, getString(R.string.setting_info_about));
		list.add(map);

		map = new HashMap();
		map.put(VMAP_KEY_DESC, "");
		map.put(VMAP_KEY_TITLE, getString(R.string.setting_check_new_version));
		list.add(map);

		return list;
	}

	/**
	 * Starts the version check task in the background.
	 */
	static void startVersionCheck(SettingActivity activity) {
		// A new task object is created on every call, with 1 passed to its constructor and no
		// execute arguments.
		new UpdateCheckTask(activity, 1).execute(new Void[0]);
	}

	/**
	 * Called when the activity is first created. Builds and shows the settings
	 * list.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The base class sets up the content layout and title, which must be in place before the
		// findViewById calls below.
		super.initTitleLayout(savedInstanceState, R.layout.mdm_setting, R.string.setting);
		listView = (ListView) findViewById(R.id.list);
		listView.setOnItemClickListener(this.itemClickListener);
		listView.setVerticalScrollBarEnabled(false);

		// Initialised with the application context, which outlives this activity.
		settingsManager.init(getApplicationContext());
		context = getApplicationContext();

		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.PACKAGE_ADDED");
		filter.addAction("android.intent.action.PACKAGE_REMOVED");
		// Package add and remove broadcasts carry package: data URIs, so without this scheme the
		// filter would not match them.
		filter.addDataScheme("package");
		// Any exception from registration is swallowed so the screen still opens. onDestroy
		// likewise ignores a failing unregister.
		try {
			registerReceiver(this.packageReceiver, filter);
		} catch (Exception e) {
		}

		antiVirusVisible = false;

		// Built with antiVirusVisible false, so the list starts with seven entries.
		items = buildItems();

		// The key order pairs the title with R.id.title and the description with R.id.desc in
		// every row.
		adapter = new SettingListAdapter(SettingActivity.this, this, items, new String[] { VMAP_KEY_TITLE, VMAP_KEY_DESC }, new int[] {
				R.id.title, R.id.desc });

		listView.setAdapter(adapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			unregisterReceiver(this.packageReceiver);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// trackPageEnd here and trackPageStart in onResume bracket each visible period for
		// statistics.
		StatsTracker.trackPageEnd(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatsTracker.trackPageStart(this);
	}

}
