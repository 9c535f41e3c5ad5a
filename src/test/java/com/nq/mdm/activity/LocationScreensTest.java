package com.nq.mdm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.nq.mdm.R;
import com.nq.mdm.host.DeviceHost;
import com.nq.mdm.util.SharedPrefs;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The location screens show the fix the host's LocationManager reports. */
@RunWith(RobolectricTestRunner.class)
public class LocationScreensTest {
    private DeviceHost host;
    private SharedPrefs prefs;

    @Before
    public void powerOn() {
        host = DeviceHost.start();
        prefs = SharedPrefs.getInstance();
        prefs.init(host.app);
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(Locale.US);
    }

    @Test
    public void mapquestScreenCentresOnTheFixAndCachesIt() {
        Locale.setDefault(Locale.GERMANY); // the cache is read back as a number whatever the locale
        LocationMapquestActivity activity = (LocationMapquestActivity) host.start(new Intent(host.app, LocationMapquestActivity.class));
        String map = ((TextView) activity.findViewById(R.id.mqmapView)).getText().toString();
        assertTrue(map, map.contains("centre: 39.908700, 116.397500"));
        assertTrue(map, map.contains("location: 39.908700, 116.397500"));
        assertEquals("39.9087000", prefs.getString("latitude_key"));
        assertEquals("116.3975000", prefs.getString("longitude_key"));
        assertFalse(prefs.getString("location_time").isEmpty());
    }

    @Test
    public void googleScreenCentresThePageOnTheCachedFixFromTheScriptThread() throws Exception {
        // page script sees only annotated methods
        assertNotNull(LocationGoogleActivity.class.getMethod("getLocation").getAnnotation(JavascriptInterface.class));
        prefs.putString("latitude_key", "39.9087000");
        prefs.putString("longitude_key", "116.3975000");
        final LocationGoogleActivity activity = (LocationGoogleActivity) host.start(new Intent(host.app, LocationGoogleActivity.class));
        WebView page = (WebView) activity.findViewById(R.id.webView1);
        assertEquals("file:///android_asset/html/map.html", shadowOf(page).getLastLoadedUrl());
        // the page calls Android.getLocation() on the JavaScript bridge thread
        Thread bridge = new Thread(new Runnable() {
            public void run() {
                activity.getLocation();
            }
        });
        bridge.start();
        bridge.join();
        host.idle();
        assertEquals("javascript:setCenter('39.9087000', '116.3975000')", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void googleLocationActivityStartedDirectlyCentresThePageOnTheFix() {
        GoogleLocationActivity activity = (GoogleLocationActivity) host.start(new Intent(host.app, GoogleLocationActivity.class));
        WebView page = (WebView) activity.findViewById(R.id.webView1);
        assertEquals("file:///android_asset/html/map_google.html", shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().onPageFinished(page, "file:///android_asset/html/map_google.html");
        assertEquals("javascript:centerAt(39.9087,116.3975)", shadowOf(page).getLastLoadedUrl());
    }
}
