/*
 * Shows a Baidu map with the device's position from the Baidu location client, and provides the
 * static cacheLocation that stores a fix as text in shared preferences. onCreate initialises
 * BMapManager and builds the map and a client set up for a high-accuracy GPS fix in bd09ll
 * coordinates. It then registers locationListener, attaches a LocationBaiduOverlay that shares
 * locationData, and requests a fix from both the client and BaiduLocationManager. The map view,
 * manager and client follow the activity's pause, resume and destroy.
 */
package com.nq.mdm.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.nq.mdm.R;
import com.nq.mdm.activity.helper.BaiduLocationManager;
import com.nq.mdm.core.AppLogger;
import com.nq.mdm.core.StatsTracker;
import com.nq.mdm.util.SharedPrefs;
import com.nq.mdm.util.DateUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class LocationBaiduActivity extends Activity { 
	LocationData locationData = null;
	public LocationBaiduReceiver locationListener = new LocationBaiduReceiver(this);     
	LocationClient locationClient;
	MapView mapView;  
	private BMapManager mapManager;  
	MapController mapController = null;
	LocationBaiduOverlay overlay = null;  

	private TextView titleView;
    private LinearLayout backButton;
    private ViewGroup locationLayout;

    /**
     * Static, so any context can call it. Locale.US symbols keep the decimal separator a dot
     * whatever the device locale. The pattern gives seven fraction digits with no required integer
     * digit: 31.2304 becomes "31.2304000", while 0.0 becomes ".0000000", which is rejected with
     * only a log line. A null location does nothing, and any exception is swallowed.
     */
    static void cacheLocation(Context context, BDLocation location) {
        try {
            if (location != null) {
                AppLogger.debug("LocationActivity", "cache BaiduLocation");
                SharedPrefs prefs = SharedPrefs.getInstance();
                prefs.init(context);
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                DecimalFormat format = new DecimalFormat("###.0000000", DecimalFormatSymbols.getInstance(Locale.US));
                String lat = format.format(latitude);
                String lng = format.format(longitude);
                if (!TextUtils.isEmpty(lat) && !lat.equals(".0000000")) {
                    AppLogger.debug("LocationBaiduActivity",
                            "receive&cache baidu location data:[Latitude" + lat + ",Longitude:" + lng + "]");
                    prefs.putString("latitude_key", lat);
                    prefs.putString("longitude_key", lng);
                    // The time is written only alongside a pair that passed the check, so it
                    // records when the stored coordinates were taken.
                    prefs.putString("location_time", DateUtil.nowText());
                } else {
                    AppLogger.debug("LocationBaiduActivity",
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
		mapManager = new BMapManager(getApplication());  
		// The manager is created and initialised before setContentView, so it exists by the time
		// the layout's MapView is inflated.
		mapManager.init(new LocationBaiduListener(this));  
		setContentView(R.layout.mdm_map);

        titleView = (TextView) findViewById(R.id.custom_title_txt);
        backButton = (LinearLayout) findViewById(R.id.back);
                
        titleView.setText(R.string.mdm_title_location2);
        
        backButton.setOnClickListener(new LocationBaiduCloseListener(this));
        locationLayout = (ViewGroup) findViewById(R.id.layout_location);
        locationLayout.setOnClickListener(new LocationBaiduLocateListener(this));
        
		mapView= (MapView)findViewById(R.id.bmapsView);  
		mapView.setBuiltInZoomControls(true);
		mapController=mapView.getController();
		mapController.setZoom(17);  
		mapController.enableClick(true); 
		locationClient = new LocationClient( this );		     
		locationData = new LocationData();	     
		locationClient.registerLocationListener( locationListener );
		LocationClientOption option = new LocationClientOption();		    
		option.setLocationMode( LocationMode.Hight_Accuracy );//设置定位模式
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// With a span of 0 the client does not locate periodically; fixes come from the explicit
		// requestLocation calls below.
		option.setScanSpan( 0 ); //发起定位请求的时间间隔
		locationClient.setLocOption( option );
		locationClient.start();
		
		overlay = new LocationBaiduOverlay(LocationBaiduActivity.this, mapView);
		// The overlay holds this same LocationData instance.
		overlay.setData(locationData);
		mapView.getOverlays().add(overlay);
		overlay.enableCompass();
		mapView.refresh();  
		locationClient.requestLocation();
		BaiduLocationManager.getInstance().requestLocation();
	}   

	@Override  
	protected void onDestroy() { 
		if (locationClient != null) {
			locationClient.stop();
		}
	    // Teardown runs in the order client, map view, manager; nulling the manager makes the null
	    // checks in onPause and onResume skip it afterwards.
	    mapView.destroy(); 
		if(mapManager!=null){   		
			mapManager.destroy();  
			mapManager=null;  
		}  
		super.onDestroy();  
	}  

	@Override  
	protected void onPause() {  
		mapView.onPause();  
		if(mapManager!=null){   
			mapManager.stop();  
		}  
		super.onPause();  
        StatsTracker.trackPageEnd(this);
	}  

	@Override  
	protected void onResume() {  
		// The map and manager resume before super.onResume, mirroring onPause, where they stop
		// before super.onPause.
		mapView.onResume();  
		if(mapManager!=null){   
			mapManager.start();  
		}  
		super.onResume();  
	    StatsTracker.trackPageStart(this);	
	}  
}
