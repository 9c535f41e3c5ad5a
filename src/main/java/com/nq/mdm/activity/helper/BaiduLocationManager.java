package com.nq.mdm.activity.helper;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.nq.mdm.core.AppLogger;

/**
 * Background locating through the Baidu location client (map types other than 2 and 3): one fix
 * per request, then {@link LocationReporter#onFix}. The application hands it its Context at start.
 */
public final class BaiduLocationManager implements BDLocationListener {
    private static final String TAG = "BaiduLocationManager";
    private static BaiduLocationManager instance;

    private Context context;
    private LocationClient client;
    private boolean report;

    private BaiduLocationManager() {
    }

    public static synchronized BaiduLocationManager getInstance() {
        if (instance == null) {
            instance = new BaiduLocationManager();
        }
        return instance;
    }

    public synchronized void init(Context context) {
        this.context = context.getApplicationContext();
        client = null;
    }

    /**
     * Takes a fix that is cached, not reported.
     */
    public void requestLocation() {
        requestLocation(new boolean[] { false });
    }

    /**
     * report[0] asks for the fix to be sent to the server (3005); a report asked for by any request
     * still pending is sent.
     */
    public synchronized void requestLocation(boolean[] report) {
        if (context == null) {
            AppLogger.error(TAG, "not initialized, no location");
            return;
        }
        this.report |= report[0];
        if (client == null) {
            client = new LocationClient(context);
            client.registerLocationListener(this);
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationMode.Hight_Accuracy);
            option.setOpenGps(true);
            option.setCoorType("bd09ll");
            option.setScanSpan(0);
            client.setLocOption(option);
        }
        client.start();
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        boolean sendReport;
        synchronized (this) {
            client.stop();
            sendReport = report;
            report = false;
        }
        if (location == null) {
            AppLogger.debug(TAG, "no location");
            return;
        }
        LocationReporter.onFix(context, location.getLatitude(), location.getLongitude(), sendReport);
    }

    @Override
    public void onReceivePoi(BDLocation poiLocation) {
    }
}
