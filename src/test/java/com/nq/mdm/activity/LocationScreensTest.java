package com.nq.mdm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.nq.mdm.R;
import com.nq.mdm.util.SharedPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The location screens show the fix the host's LocationManager reports. */
@RunWith(RobolectricTestRunner.class)
public class LocationScreensTest {
    private Context context;
    private SharedPrefs prefs;

    @Before
    public void hostFix() {
        context = RuntimeEnvironment.getApplication();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            shadowOf(manager).setProviderEnabled(provider, true);
            Location fix = new Location(provider);
            fix.setLatitude(39.9);
            fix.setLongitude(116.4);
            fix.setTime(System.currentTimeMillis());
            shadowOf(manager).simulateLocation(fix);
        }
        prefs = SharedPrefs.getInstance();
        prefs.init(context);
    }

    @Test
    public void mapquestScreenCentresOnTheFixAndCachesIt() {
        LocationMapquestActivity activity = Robolectric.setupActivity(LocationMapquestActivity.class);
        ShadowLooper.idleMainLooper();
        String map = ((TextView) activity.findViewById(R.id.mqmapView)).getText().toString();
        assertTrue(map, map.contains("centre: 39.900000, 116.400000"));
        assertTrue(map, map.contains("location: 39.900000, 116.400000"));
        assertEquals("39.9000000", prefs.getString("latitude_key"));
        assertEquals("116.4000000", prefs.getString("longitude_key"));
        assertFalse(prefs.getString("location_time").isEmpty());
    }

    @Test
    public void googleScreenCentresThePageOnTheCachedFixFromTheScriptThread() throws Exception {
        // page script sees only annotated methods
        assertNotNull(LocationGoogleActivity.class.getMethod("getLocation").getAnnotation(JavascriptInterface.class));
        prefs.putString("latitude_key", "39.9000000");
        prefs.putString("longitude_key", "116.4000000");
        final LocationGoogleActivity activity = Robolectric.setupActivity(LocationGoogleActivity.class);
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
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:setCenter('39.9000000', '116.4000000')", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void googleLocationActivityStartedDirectlyCentresThePageOnTheFix() {
        GoogleLocationActivity activity = Robolectric.setupActivity(GoogleLocationActivity.class);
        WebView page = (WebView) activity.findViewById(R.id.webView1);
        assertEquals("file:///android_asset/html/map_google.html", shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().onPageFinished(page, "file:///android_asset/html/map_google.html");
        assertEquals("javascript:centerAt(39.9,116.4)", shadowOf(page).getLastLoadedUrl());
    }
}
