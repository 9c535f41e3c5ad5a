/*
 * Runs the splash screen: it keeps the screen on in full screen, binds the MDM service through the
 * MAMApp application object, and goes no further until this app's device administrator is active.
 * If admin is inactive, onCreate opens the system add-admin screen and sets adminRequested. The
 * next onResume only clears that flag; any later resume finishes the activity if admin is still
 * inactive. Once admin is active, startCountdowns starts two worker threads, and the started flag
 * keeps that to once per instance.
 */
package com.nq.mdm.activity;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.nq.mam.app.MAMApp;
import com.nq.mdm.R;
import com.nq.mdm.activity.helper.AppBootstrap;
import com.nq.mdm.activity.helper.ConfigManager;
import com.nq.mdm.activity.helper.WorkerThread;
import com.nq.mdm.core.AppLogger;
import com.nq.mdm.core.StatsTracker;
import com.nq.mdm.receiver.DeviceManagerReceiver;
import com.nq.mdm.util.DeviceIdUtils;
import com.nq.mdm.util.SharedPrefs;

public class MDMSplashActivity extends Activity {
    private ComponentName componentName;
    private DevicePolicyManager devicePolicyManager;
    /**
     * Set when the add-admin screen is launched, so exactly one following onResume skips the admin
     * check.
     */
    private boolean adminRequested = false;
    private boolean started = false;
    
    /**
     * started is set first; each WorkerThread pairs a sleep task, 1000 for SplashNavigationHandler
     * and 5 for SplashServiceHandler, with its handler.
     */
    private void startCountdowns() {
        started = true;
        (new WorkerThread(WorkerThread.createSleepTask(1000), new SplashNavigationHandler(this))).start();
        (new WorkerThread(WorkerThread.createSleepTask(5), new SplashServiceHandler(this))).start();
    }

    /**
     * Returns false both when no ConfigManager is returned and when it reports not activated; only
     * the second case logs account, server, stored user id and device id.
     */
    boolean isDeviceActivated() {
        ConfigManager configManager = ConfigManager.getInstance(getApplicationContext());
        boolean activated;
        if (configManager != null) {
            activated = configManager.isActivated();
            if (!activated) {
                AppLogger.error("MDMSplashActivity", "设备未激活！");
                String account = configManager.getActivationAccount();
                String server = configManager.getActivationServer();
                SharedPrefs prefs = SharedPrefs.getInstance();
                prefs.init(this);
                AppLogger.error("MDMSplashActivity",
                        "debug info:" + account + "," + server + "," + prefs.getString("user_id") + "," + DeviceIdUtils.getDeviceId());
            }
        } else {
            AppLogger.error("MDMSplashActivity", "无法获得ConfigManager");
            activated = false;
        }
        return activated;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppBootstrap.getInstance().addActivity(this);
        
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature must come before setContentView, or the platform throws.
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mdm_splash);

        // The cast requires the application object to be a MAMApp; the bind result is only logged.
        AppLogger.debug("MDMSplashActivity", "绑定plugin:" + ((MAMApp)this.getApplicationContext()).bindMdmService());
        
        devicePolicyManager = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
        componentName = new ComponentName(MDMSplashActivity.this, DeviceManagerReceiver.class);
        
        boolean isActive = devicePolicyManager.isAdminActive(componentName);
        if (!isActive) {
            // Launch the activity to have the user enable our admin.
            adminRequested = true;
            Intent intent = new Intent(
                DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
            intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN,
                componentName);
            startActivity(intent);
        } else if(!started) {
            startCountdowns();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatsTracker.trackPageEnd(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(!adminRequested) {
            // Reached on a resume after the flag was cleared: if admin is still inactive the
            // splash finishes, otherwise the countdowns start once.
            if(!devicePolicyManager.isAdminActive(componentName)) {
                finish();
            }else if(!started) {
                startCountdowns();
            }
        }else {
            adminRequested = false;
        }
        StatsTracker.trackPageStart(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
