package com.nq.mdm.activity;

import static com.nq.mdm.activity.UserSteps.finishOrders;
import static com.nq.mdm.activity.UserSteps.register;
import static com.nq.mdm.activity.UserSteps.submit;
import static com.nq.mdm.activity.UserSteps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.nq.mdm.R;
import com.nq.mdm.host.DeviceHost;
import com.nq.mdm.host.MdmServer;
import com.nq.mdm.host.XmppPushServer;
import com.nq.mdm.receiver.DeviceManagerReceiver;
import com.nq.mdm.receiver.ScreenReceiver;
import com.nq.mdm.service.MDMService;
import com.nq.mdm.util.AppUtils;
import com.nq.mdm.util.SharedPrefs;
import com.obvivex.androidpn.XmppManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The start: launch, registration, the tabs and the main service. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private MdmServer server;
    private DeviceHost host;

    @Before
    public void start() throws Exception {
        server = new MdmServer();
        server.latestBuild = 1;
        host = DeviceHost.start();
    }

    @After
    public void stop() throws Exception {
        finishOrders(host);
        host.powerOff();
        server.stop();
    }

    private boolean screenReceiverRegistered() {
        return shadowOf(host.app).getRegisteredReceivers().stream()
                .anyMatch(r -> r.broadcastReceiver instanceof ScreenReceiver);
    }

    @Test
    public void launchGetsDeviceAdminThenOpensRegistration() throws Exception {
        RegisterActivity screen = UserSteps.launch(host);
        DevicePolicyManager dpm = (DevicePolicyManager) host.app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        assertTrue(dpm.isAdminActive(new ComponentName(host.app, DeviceManagerReceiver.class)));
        assertEquals(1, screen.getIntent().getIntExtra("result", 0));
        assertEquals(3001, screen.executeFlag);
        // the main service runs, idle until the device is registered
        assertNotNull(host.service(MDMService.class));
        assertFalse(screenReceiverRegistered());
    }

    @Test
    public void registrationSavesTheAccountAndStartsTheService() throws Exception {
        MainTabActivity tabs = register(host, server);
        MdmServer.Request request = server.last(3001);
        assertEquals("acme", request.text("TenantID"));
        SharedPrefs prefs = SharedPrefs.getInstance();
        prefs.init(host.app);
        assertTrue(prefs.getBoolean("register_divice_complete", false));
        assertEquals(request.device.uid, prefs.getString("user_id"));
        assertEquals(server.address(), prefs.getString("server_ip"));
        // the uninstall check compares against the hash of the password the user typed
        assertEquals(AppUtils.md5("NQ_secret^Sky"), prefs.getString("user_password_key"));
        assertSame(tabs, host.top());
    }

    @Test
    public void theMainServiceStartsThePushChannelOnceRegistered() throws Exception {
        XmppPushServer.startProsody();
        register(host, server);
        final String uid = server.last(3001).device.uid;
        assertTrue(screenReceiverRegistered());
        waitUntil(host, () -> XmppManager.getInstance().getConnection() != null
                && XmppManager.getInstance().getConnection().isAuthenticated()
                && XmppManager.getInstance().getConnection().getUser().startsWith(uid + "@"));
        host.app.stopService(new Intent(host.app, MDMService.class));
        host.idle();
        assertFalse(screenReceiverRegistered());
        waitUntil(host, () -> XmppManager.getInstance().getConnection() == null);
    }

    @Test
    public void aWrongTenantIsShownAndNothingIsSaved() throws Exception {
        submit(host, UserSteps.launch(host), server, "nosuch");
        waitUntil(host, () -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(host.app.getString(R.string.tips_error_tenantid), message.getText().toString());
        assertTrue(host.top() instanceof RegisterActivity);
        SharedPrefs prefs = SharedPrefs.getInstance();
        prefs.init(host.app);
        assertFalse(prefs.getBoolean("register_divice_complete", false));
    }

    @Test
    public void theTabsShowTheirScreensAndCloseWhenTheDeviceIsRemoved() throws Exception {
        MainTabActivity tabs = register(host, server);
        assertEquals(4, tabs.tabHost.getTabWidget().getTabCount());
        assertTrue(tabs.getLocalActivityManager().getCurrentActivity() instanceof HomeActivity);
        for (int tab = 1; tab < 4; tab++) {
            tabs.tabHost.setCurrentTab(tab);
            host.idle();
        }
        assertTrue(tabs.getLocalActivityManager().getCurrentActivity() instanceof SettingActivity);
        // the desktop shortcut, two seconds after the first start
        host.passTime(2000);
        Intent shortcut = shadowOf(host.app).getBroadcastIntents().stream()
                .filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).findFirst().get();
        assertEquals(host.app.getString(R.string.app_name), shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        // the device removed: the tabs close
        host.app.sendBroadcast(new Intent("com.nq.mdm.broadcast.removedevice"));
        host.idle();
        assertNull(host.top());
    }
}
