package com.nq.mdm.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.database.Cursor;

import com.nq.mdm.core.MdmUtils;
import com.nq.mdm.core.ProviderUris;
import com.nq.mdm.data.app.DeviceProfile;
import com.nq.mdm.data.app.Limits;
import com.nq.mdm.host.DeviceHost;
import com.nq.mdm.host.MdmServer;
import com.nq.mdm.net.AccountProcessor;
import com.nq.mdm.request.RequestData;
import com.nq.mdm.service.AlarmTimers;
import com.nq.mdm.util.BackgroundRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Background locating on a registered device: the host's fix is cached, checked against the
 * geofence rules and, for cmd 2, reported to the server (3005).
 */
@RunWith(RobolectricTestRunner.class)
public class LocationPushTest {
    private DeviceHost host;
    private PushDevice device;
    private MdmServer server;

    @Before
    public void setUp() throws Exception {
        host = DeviceHost.start();
        device = new PushDevice();
        server = new MdmServer();
        MdmUtils.setServerAddress("127.0.0.1", server.address().split(":")[1]);
        device.prefs().putString("TenantID", "acme");
        RequestData data = MdmUtils.fillOrderParams(host.app, new Limits(3001), new RequestData());
        DeviceProfile reply = new AccountProcessor(host.app).sendCommand(3001, data, null);
        MdmUtils.saveRegisterResponse(reply, host.app, 3001, "secret");
    }

    @After
    public void tearDown() throws InterruptedException {
        finishBackgroundOrders();
        server.stop();
    }

    /** Waits for the orders queued on the app's one background thread, which outlives a test. */
    public static void finishBackgroundOrders() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        BackgroundRunner.post(new Runnable() {
            public void run() {
                done.countDown();
            }
        });
        done.await(30, TimeUnit.SECONDS);
    }

    private MdmServer.Request awaitReport() throws InterruptedException {
        for (int i = 0; i < 100 && server.last(3005) == null; i++) {
            Thread.sleep(50);
        }
        return server.last(3005);
    }

    @Test
    public void locateCommandReportsTheHostsFix() throws Exception {
        device.push("{'cmd':['2'],'flownum':'L1'}");
        MdmServer.Request report = awaitReport();
        assertEquals("39.9087000", report.text("Latitude"));
        assertEquals("116.3975000", report.text("Longitude"));
        assertEquals("39.9087000", report.device.latitude);
        assertFalse(device.prefs().getString("location_time").isEmpty());
    }

    @Test
    public void locateTimerCachesTheFixAndACommandThenReportsTheCache() throws Exception {
        device.prefs().putInt("map_view_type_key", 2);
        device.prefs().putString("location_time_interval", "60");
        AlarmTimers.getInstance().startTimer(host.app, "locate");
        AlarmManager alarms = (AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE);
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        host.idle();
        assertEquals("39.9087000", device.prefs().getString("latitude_key"));
        assertEquals("116.3975000", device.prefs().getString("longitude_key"));
        assertNull("the timer only caches", server.last(3005));

        // a fix younger than five minutes is reported without locating again
        device.push("{'cmd':['2'],'flownum':'L2'}");
        MdmServer.Request report = awaitReport();
        assertEquals("39.9087000", report.text("Latitude"));
        assertEquals("L2", report.text("FlowNum"));
    }

    @Test
    public void geofenceRuleTakesEffectWhenTheFixIsInsideTheFence() {
        device.push("{'cmd':['19'],'flownum':'G1','restriction':{'disableCamera':'1'},"
                + "'geoBarrier':[{'center':'39.9087,116.3975','radius':500}]}");
        Cursor rule = host.app.getContentResolver().query(ProviderUris.policyRuleUri,
                new String[] {"ACTIVED"}, "FLOW_NUM='G1'", null, null);
        assertTrue(rule.moveToFirst());
        assertEquals(1, rule.getInt(0));
        rule.close();
        assertTrue(device.dpm.getCameraDisabled(device.admin));
    }
}
