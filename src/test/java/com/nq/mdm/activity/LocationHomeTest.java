package com.nq.mdm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.nq.mdm.R;
import com.nq.mdm.push.LocationPushTest;
import com.nq.mdm.host.DeviceHost;
import com.nq.mdm.util.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Home's locate opens the map screen of the map type; the Baidu one shows the host's fix. */
@RunWith(RobolectricTestRunner.class)
public class LocationHomeTest {

    @Test
    public void locateOpensTheScreenOfTheMapType() throws InterruptedException {
        DeviceHost host = DeviceHost.start();
        SharedPrefs prefs = SharedPrefs.getInstance();
        prefs.init(host.app);
        Class<?>[] screens = {LocationBaiduActivity.class, LocationGoogleActivity.class, LocationMapquestActivity.class};
        for (int mapType = 1; mapType <= 3; mapType++) {
            prefs.putInt("map_view_type_key", mapType);
            host.start(new Intent(host.app, HomeActivity.class)).findViewById(R.id.btn_locate).performClick();
            host.idle();
            Activity screen = host.top();
            assertEquals(screens[mapType - 1], screen.getClass());
            if (mapType == 1) {
                String map = ((TextView) screen.findViewById(R.id.bmapsView)).getText().toString();
                assertTrue(map, map.contains("centre: 39.908700, 116.397500"));
                assertTrue(map, map.contains("location: 39.908700, 116.397500"));
                assertEquals("39.9087000", prefs.getString("latitude_key"));
            }
            host.back();
            host.back();
        }
        LocationPushTest.finishBackgroundOrders();
    }
}
