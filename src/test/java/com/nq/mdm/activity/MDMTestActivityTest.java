package com.nq.mdm.activity;

import static com.nq.mdm.activity.UserSteps.registerWithoutScreens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.nq.mdm.R;
import com.nq.mdm.host.DeviceHost;
import com.nq.mdm.host.MdmServer;
import com.nq.mdm.push.PushCommandManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The test screen, started by its intent: its order and push buttons reach the server and the device. */
@RunWith(RobolectricTestRunner.class)
public class MDMTestActivityTest {
    private MdmServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void eachButtonSendsItsOrderOrRunsItsPush() throws Exception {
        DeviceHost host = DeviceHost.start();
        server = new MdmServer();
        registerWithoutScreens(host, server);
        ReflectionHelpers.setStaticField(PushCommandManager.class, "sInstance", null);
        MDMTestActivity screen = (MDMTestActivity) host.start(new Intent(host.app, MDMTestActivity.class));

        // orders 3111, 3110, 1002, 1003; push cmd 8 asks for order 3107; push cmd 21 adds a network
        for (int button : new int[] {R.id.button0, R.id.button1, R.id.button2, R.id.button3, R.id.button29, R.id.button32}) {
            screen.findViewById(button).performClick();
        }
        for (int i = 0; i < 500 && server.last(3107) == null; i++) {
            host.waitFor(20);
        }
        for (int cmd : new int[] {3111, 3110, 1003, 3107}) {
            assertNotNull("order " + cmd, server.last(cmd));
        }
        assertEquals("12", server.last(1002).text("AppId"));
        WifiManager wifi = (WifiManager) host.app.getSystemService(Context.WIFI_SERVICE);
        assertTrue(wifi.getConfiguredNetworks().get(0).SSID.contains("examplewifi"));

        screen.findViewById(R.id.button31).performClick();
        host.idle();
        assertTrue(host.top() instanceof VpnListActivity);
    }
}
