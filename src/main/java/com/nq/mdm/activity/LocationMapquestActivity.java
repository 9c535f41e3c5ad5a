/*
 * Shows a map through the com.solviren maps library and caches positions under the same latitude,
 * longitude and time keys the Baidu screen writes. onCreate sets the title, routes taps on the
 * location row to LocationMapquestClickListener and makes the map view visible. It then creates
 * mapController from this activity and the map view and hands it a LocationMapquestRunnable.
 * onPause and onResume call mapController around the lifecycle.
 */
package com.nq.mdm.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solviren.android.maps.MapActivity;
import com.solviren.android.maps.MapView;
import com.nq.mdm.R;
import com.nq.mdm.core.AppLogger;
import com.nq.mdm.core.StatsTracker;
import com.nq.mdm.util.DateUtil;
import com.nq.mdm.util.SharedPrefs;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class LocationMapquestActivity extends MapActivity {
	protected MapView mapView;
	protected com.solviren.android.maps.ar mapController;

	private TextView titleView;
	private ViewGroup locationLayout;

    /**
     * Same rule as the Baidu cache: seven fraction digits, and a latitude formatted as ".0000000"
     * is rejected with nothing stored.
     */
    void cacheLocation(com.solviren.android.maps.r location) {
        try {
            if (location != null) {
                AppLogger.debug("LocationMapquestActivity", "cache MapQuestLocation");
                // An instance method, unlike the Baidu version, so it takes the application
                // context from this activity.
                Context context = getApplicationContext();
                SharedPrefs prefs = SharedPrefs.getInstance();
                prefs.init(context);
                // b() feeds the latitude and d() the longitude; e.g. 40.7128 formats to
                // "40.7128000".
                double latitude = location.b();
                double longitude = location.d();
                DecimalFormat format = new DecimalFormat("###.0000000", DecimalFormatSymbols.getInstance(Locale.US));
                String lat = format.format(latitude);
                String lng = format.format(longitude);
                if (!TextUtils.isEmpty(lat) && !lat.equals(".0000000")) {
                    AppLogger.debug("LocationMapquestActivity",
                            "receive&cache mapquest location data:[Latitude" + lat + ",Longitude:" + lng + "]");
                    prefs.putString("latitude_key", lat);
                    prefs.putString("longitude_key", lng);
                    // The time is written only together with a pair that passed the check.
                    prefs.putString("location_time", DateUtil.nowText());
                } else {
                    AppLogger.debug("LocationMapquestActivity",
                            "location data error,curLatitude:" + latitude + "*** curLongitude:" + longitude);
                }
            }
        } catch (Exception e) {
            // 缓存失败时忽略
        }
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mdm_map_mapquest);
		
		titleView = (TextView) findViewById(R.id.custom_title_txt);
		titleView.setText(R.string.mdm_title_location2);
	
		locationLayout = (ViewGroup) findViewById(R.id.layout_location);
		locationLayout.setOnClickListener(new LocationMapquestClickListener(this));
		
		mapView = (MapView) findViewById(R.id.mqmapView);
		mapView.setVisibility(View.VISIBLE);
		
		mapView.l();
		mapController = new com.solviren.android.maps.ar(this, mapView);
		// e() is called here and again in every onResume, so the first resume calls it a second
		// time.
		mapController.e();
		mapController.a(new LocationMapquestRunnable(this));
	}

    @Override
    protected void onPause() {
        super.onPause();
        // These calls run after super.onPause, while the resume calls run before super.onResume.
        mapController.d();
        mapController.f();
        StatsTracker.trackPageEnd(this);
    }

    @Override
    protected void onResume() {
        mapController.e();
        mapController.c();
        super.onResume();
        StatsTracker.trackPageStart(this);
    }
  

}
