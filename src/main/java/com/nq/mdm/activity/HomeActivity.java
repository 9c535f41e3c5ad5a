/*
 * Shows the home screen: two tappable rows open either the device-information screen or one of
 * three location screens. Each start fills the device name, user name, OS text and status icon
 * from shared preferences. onCreate binds the views and stores the application context that
 * launchActivity and onStart use, so both rely on it having run. Each start also submits order
 * 3002, with HomeHandler receiving its results, plus order 3101 with no handler while
 * "upload_init_device" is false.
 */
package com.nq.mdm.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlazo.hpe.SDK;
import com.nq.mdm.R;
import com.nq.mdm.core.DeviceConstants;
import com.nq.mdm.core.OperatorOrderExecutor;
import com.nq.mdm.core.StatsTracker;
import com.nq.mdm.data.app.Limits;
import com.nq.mdm.request.RequestData;
import com.nq.mdm.util.SharedPrefs;

public class HomeActivity extends Activity implements View.OnClickListener {
    private LinearLayout deviceButton, locateButton;
    Context context;
    SharedPrefs prefs = SharedPrefs.getInstance();
    private Handler handler = new HomeHandler(this);
    TextView deviceNameView, userNameView;
    ImageView statusImage;
    private TextView osNameView;

    /**
     * The positive button hands downloadUrl to UpdateDownloadListener; the negative button goes to
     * DialogDismissListener.
     */
    void showUpdateDialog(String message, String downloadUrl) {
        new AlertDialog.Builder(this).setTitle(R.string.mdm_update_title).setMessage(message)
                .setPositiveButton(R.string.mdm_update_btn, new UpdateDownloadListener(this, downloadUrl))
                .setNegativeButton(R.string.mdm_update_later_btn, new DialogDismissListener(this)).show();
    }

    private void launchActivity(Class<?> cls){
        Intent intent = new Intent(context, cls);
        // The context here is the application context, not an activity, and the platform refuses
        // to start an activity from such a context unless FLAG_ACTIVITY_NEW_TASK is set.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);    
        context.startActivity(intent);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_device:
                StatsTracker.trackEventWithLabel(this.getApplicationContext(), "click_mydevice", "deviceinfo");
                launchActivity(DeviceInfoActivity.class);
                break;
            case R.id.btn_locate:
            {
                StatsTracker.trackEventWithLabel(this.getApplicationContext(), "click_mydevice", "location");
                // A value of 2 opens LocationGoogleActivity and 3 opens LocationMapquestActivity;
                // any other value, including whatever getInt returns for an unset key, opens
                // LocationBaiduActivity.
                int mapViewType = prefs.getInt("map_view_type_key");
                System.out.println("mapViewType = " + mapViewType);
                if (mapViewType == 2) {
                    launchActivity(LocationGoogleActivity.class);
                } else if (mapViewType == 3) {
                    launchActivity(LocationMapquestActivity.class);
                } else {
                    launchActivity(LocationBaiduActivity.class);
                }
                break;
            }
        }
        // This call sits outside the switch, so every click triggers SDK.manualRefresh, whatever
        // its view id.
        SDK.manualRefresh(this.getApplicationContext());
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mdm_home);
        deviceButton = (LinearLayout) findViewById(R.id.btn_device);
        locateButton = (LinearLayout) findViewById(R.id.btn_locate);
        deviceButton.setOnClickListener(this);
        locateButton.setOnClickListener(this);
        
        deviceNameView = (TextView) findViewById(R.id.device_name); 
        userNameView = (TextView) findViewById(R.id.user_name); 
        osNameView = (TextView)findViewById(R.id.os_name);
        statusImage = (ImageView)findViewById(R.id.status);

        
        context = getApplicationContext();
        // The singleton must be initialised with a context before onStart and onClick read from
        // it.
        prefs.init(context);
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog builder;
        builder = super.onCreateDialog(id);
        return builder;
    }

    
    @Override
    protected void onPause() {
        super.onPause();
        StatsTracker.trackPageEnd(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatsTracker.trackPageStart(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        deviceNameView.setText(prefs.getString("user_device_name_key"));
        userNameView.setText(prefs.getString("user_name_key"));
        osNameView.setText(context.getString(R.string.client_os,DeviceConstants.osVersion));
        // A missing status key counts as false and shows the error icon.
        statusImage.setImageResource(prefs.getBoolean("user_device_status_key", false)?R.drawable.homepage_main_ok:R.drawable.homepage_main_error);
        // The order is sent on every start, so returning to this screen resubmits it; results
        // arrive through handler.
        OperatorOrderExecutor.executeOrder(context, new Limits(3002), new RequestData(), handler);
        // This order is re-sent on each start for as long as the flag stays false.
        if(!prefs.getBoolean("upload_init_device", false)){
            OperatorOrderExecutor.executeOrder(context, new Limits(3101), new RequestData(), null);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
