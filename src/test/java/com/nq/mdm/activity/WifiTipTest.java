package com.nq.mdm.activity;

import static com.nq.mdm.activity.UserSteps.registerWithoutScreens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.nq.mam.service.AppDownloadService;
import com.nq.mdm.host.DeviceHost;
import com.nq.mdm.host.MdmServer;
import com.nq.mdm.push.PushCommandManager;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** Apps that download only over Wi-Fi, pushed (cmd 16) while the device is on the mobile network. */
@RunWith(RobolectricTestRunner.class)
public class WifiTipTest {
    private DeviceHost host;
    private MdmServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop();
        // the unlock started the HPNS engine, whose state outlives the test
        host.app.stopService(new Intent(host.app, com.torlazo.hpe.Service.class));
        host.idle();
    }

    private void push(String flowNum, String appId) {
        PushCommandManager.getInstance(host.app).executePush(("{'cmd':['16'],'flownum':'" + flowNum + "','aps':{'applist':[{'appId':'"
                + appId + "','appName':'Docs','url':'http://" + server.address() + "/mdm/files/" + appId
                + ".apk','pkgName':'com.example.docs" + appId + "','ver':'1.0','wifiDownload':'1','versionCode':'3'}]}}").replace('\'', '"'));
        host.idle();
    }

    /** Continue on the tip; the app whose download it starts. */
    private String continueDownload() {
        while (shadowOf(host.app).getNextStartedService() != null) { } // what ran before
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.idle();
        Intent download = shadowOf(host.app).getNextStartedService();
        assertEquals(new ComponentName(host.app, AppDownloadService.class), download.getComponent());
        assertTrue(download.getBooleanExtra("appForceInstall", false));
        assertFalse(host.top() instanceof AlertPushWifiTipActivity);
        return download.getStringExtra("id");
    }

    @Test
    public void theTipAsksAtOnceOnAnOpenScreenAndAfterUnlockOnALockedOne() throws Exception {
        host = DeviceHost.start();
        server = new MdmServer();
        registerWithoutScreens(host, server);
        ReflectionHelpers.setStaticField(PushCommandManager.class, "sInstance", null);
        ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // the device's networks by their type names: Wi-Fi off, mobile on
        for (NetworkInfo network : cm.getAllNetworkInfo()) {
            boolean wifi = network.getType() == ConnectivityManager.TYPE_WIFI;
            ReflectionHelpers.setField(network, "mTypeName", wifi ? "WIFI" : "MOBILE");
            shadowOf(network).setConnectionStatus(wifi ? NetworkInfo.State.DISCONNECTED : NetworkInfo.State.CONNECTED);
        }

        // type 2: the screen is on, the tip comes with the pushed list
        push("P1", "12");
        assertTrue(host.top() instanceof AlertPushWifiTipActivity);
        assertEquals("12", continueDownload());

        // type 1: locked, the list waits in the tip table until the user unlocks
        KeyguardManager keyguard = (KeyguardManager) host.app.getSystemService(Context.KEYGUARD_SERVICE);
        shadowOf(keyguard).setinRestrictedInputMode(true);
        push("P2", "13");
        assertFalse(host.top() instanceof AlertPushWifiTipActivity);
        shadowOf(keyguard).setinRestrictedInputMode(false);
        host.app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        host.waitFor(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        host.idle();
        assertTrue(host.top() instanceof AlertPushWifiTipActivity);
        assertEquals("13", continueDownload());

        // the tip was taken from the table: the next unlock shows nothing
        host.app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        host.waitFor(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        host.idle();
        assertNull(host.top() instanceof AlertPushWifiTipActivity ? host.top() : null);
    }

    @Test
    public void aTipWithoutAppsCloses() {
        host = DeviceHost.start();
        host.start(new Intent(host.app, AlertPushWifiTipActivity.class).putExtra("type", 2));
        assertNull(host.top());
    }
}
