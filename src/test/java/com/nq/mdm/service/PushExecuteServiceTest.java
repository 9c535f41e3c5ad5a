package com.nq.mdm.service;

import static com.nq.mdm.activity.UserSteps.registerWithoutScreens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;

import com.nq.mdm.activity.AlertActivity;
import com.nq.mdm.activity.UpdateAlertActivity;
import com.nq.mdm.core.ProviderUris;
import com.nq.mdm.host.DeviceHost;
import com.nq.mdm.host.MdmServer;
import com.nq.mdm.push.PushCommandManager;
import com.nq.mdm.receiver.DeviceManagerReceiver;
import com.nq.mdm.util.SharedPrefs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDevicePolicyManager;
import org.robolectric.util.ReflectionHelpers;
import org.w3c.dom.Element;

/** Push commands as the receivers deliver them: PushExecuteService action 1 with the JSON. */
@RunWith(RobolectricTestRunner.class)
public class PushExecuteServiceTest {

    private DeviceHost host;
    private MdmServer server;
    private SharedPrefs prefs;
    private MdmServer.Device device;
    private DevicePolicyManager manager;
    private ShadowDevicePolicyManager dpm;
    private ComponentName admin;

    @Before
    public void setUp() throws Exception {
        // the manager keeps the context it was first made with, which is the last test's
        ReflectionHelpers.setStaticField(PushCommandManager.class, "sInstance", null);
        host = DeviceHost.start();
        server = new MdmServer();
        device = registerWithoutScreens(host, server);
        prefs = SharedPrefs.getInstance();
        admin = new ComponentName(host.app, DeviceManagerReceiver.class);
        manager = (DevicePolicyManager) host.app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        dpm = shadowOf(manager);
        dpm.setActiveAdmin(admin);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void push(String json) {
        host.app.startService(new Intent(host.app, PushExecuteService.class).putExtra("action", 1).putExtra("msg", json));
    }

    private void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            host.waitFor(50);
        }
    }

    /** The result (order 9) the server got for this flow and command, or null. */
    private MdmServer.Request result(String flow, int cmd) {
        synchronized (server.requests) {
            for (MdmServer.Request r : server.requests) {
                if (r.cmd == 9 && flow.equals(inPush(r, "FlowNum")) && String.valueOf(cmd).equals(inPush(r, "cmd"))) return r;
            }
        }
        return null;
    }

    private static String inPush(MdmServer.Request r, String tag) {
        return ((Element) r.xml.getElementsByTagName("Push").item(0)).getElementsByTagName(tag).item(0).getTextContent();
    }

    private MdmServer.Request awaitResult(final String flow, final int cmd) throws Exception {
        await(() -> result(flow, cmd) != null);
        return result(flow, cmd);
    }

    private MdmServer.Request awaitOrder(final int cmd) throws Exception {
        await(() -> server.last(cmd) != null);
        return server.last(cmd);
    }

    private int rows(android.net.Uri uri) {
        Cursor c = host.app.getContentResolver().query(uri, null, null, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void alertZeroOnlyNotifies() throws Exception {
        final NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        push("{'cmd':['0'],'flownum':'A1','aps':{'alert':'Meeting at 3'}}");
        await(() -> shadowOf(nm).getNotification(10000) != null);
        assertEquals("Meeting at 3", shadowOf(nm).getNotification(10000).tickerText.toString());
        host.waitFor(200);
        assertFalse(host.top() instanceof AlertActivity);
        assertNull(result("A1", 0));
    }

    @Test
    public void noticesOfAppsPostTheirNotificationsAndDocumentsNeedTheDocumentApp() throws Exception {
        final NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        push("{'cmd':['3','4','5'],'flownum':'N1','id':'101','types':'1','aps':{'alert':'Office Mail 1.3'}}");
        await(() -> shadowOf(nm).getNotification(30101) != null);
        assertNotNull(shadowOf(nm).getNotification(20101));
        assertNull(shadowOf(nm).getNotification(40000));
    }

    @Test
    public void uploadsGoOutUnderTheFlowNumber() throws Exception {
        // an unknown command does nothing and holds up none after it
        push("{'cmd':['99','8','25'],'flownum':'U1'}");
        assertEquals("U1", awaitOrder(3107).text("FlowNum"));
        assertEquals("U1", awaitOrder(3114).text("FlowNum"));
        push("{'cmd':['7'],'flownum':'U2'}");
        for (int order : new int[] {3004, 3102, 3003, 3006}) {
            assertEquals("U2", awaitOrder(order).text("FlowNum"));
        }
        assertNotNull(server.last(3004).text("BatteryLevel"));
        await(() -> "U2".equals(server.last(3114).text("FlowNum")));
    }

    @Test
    public void lockSetsThePasswordAndClearRemovesIt() throws Exception {
        final KeyguardManager keyguard = (KeyguardManager) host.app.getSystemService(Context.KEYGUARD_SERVICE);
        push("{'cmd':['11'],'flownum':'K1','aps':{'pwd':'1234'}}");
        await(keyguard::isKeyguardLocked);
        assertEquals("1234", dpm.getLastSetPassword());
        push("{'cmd':['12'],'flownum':'K2'}");
        await(() -> "".equals(dpm.getLastSetPassword()));
    }

    @Test
    public void selectiveWipeClearsTheAppsDataKeepsItsIdAndReports() throws Exception {
        File file = new File(host.app.getFilesDir(), "cache.txt");
        new FileOutputStream(file).close();
        prefs.putString("config_update_time_key", "2024-01-01 00:00:00");
        push("{'cmd':['18'],'flownum':'P1','password':{'pwComplexity':'2','pwLength':'6'}}");
        assertEquals("1", inPush(awaitResult("P1", 209), "Result"));
        assertEquals(1, rows(ProviderUris.policyHistoryUri));
        assertEquals(1, rows(ProviderUris.policyInfoUri));

        push("{'cmd':['14'],'flownum':'S1'}");
        assertEquals("1", inPush(awaitResult("S1", 14), "Result"));
        assertFalse(file.exists());
        assertTrue(new File(host.app.getApplicationInfo().dataDir, "databases").exists());
        assertEquals(0, rows(ProviderUris.policyHistoryUri));
        assertEquals(0, rows(ProviderUris.policyInfoUri));
        assertEquals("", prefs.getString("config_update_time_key"));
        assertFalse(prefs.getBoolean("register_divice_complete", false));
        assertEquals(device.uid, prefs.getString("user_id"));
        assertEquals("acme", prefs.getString("TenantID"));
        assertFalse(manager.isAdminActive(admin));
    }

    @Test
    public void updateCheckAsksTheUpdateServer() throws Exception {
        push("{'cmd':['40'],'flownum':'V1','updateConfig':{'operate':'1'}}");
        await(() -> host.top() instanceof UpdateAlertActivity);
        assertEquals("/mdm/update", server.last(0).path);
    }

    @Test
    public void wipeResetsTheDeviceAndAResultTheServerDidNotTakeGoesOutWithTheNext() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        push("{'cmd':['13'],'flownum':'R1'}");
        await(() -> dpm.getWipeCalledTimes() == 1);
        host.waitFor(500);
        assertNull(result("R1", 13));

        shadowOf(cm).setActiveNetworkInfo(network);
        push("{'cmd':['13'],'flownum':'R2'}");
        assertEquals("1", inPush(awaitResult("R2", 13), "Result"));
        assertEquals(2, dpm.getWipeCalledTimes());
        assertTrue(server.requests.indexOf(result("R1", 13)) < server.requests.indexOf(result("R2", 13)));
    }
}
