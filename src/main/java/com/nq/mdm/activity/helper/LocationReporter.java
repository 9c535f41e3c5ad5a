package com.nq.mdm.activity.helper;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.nq.mdm.core.AppLogger;
import com.nq.mdm.core.DeviceConstants;
import com.nq.mdm.core.OperatorOrderExecutor;
import com.nq.mdm.data.app.Limits;
import com.nq.mdm.util.DateUtil;
import com.nq.mdm.util.RuleChecker;
import com.nq.mdm.util.SharedPrefs;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Background locating for map types 2 and 3: one fix from Android's location providers, the last
 * known one when there is one, else the first update (prefs location_time_interval in seconds and
 * location_distance in meters are the update thresholds).
 */
public class LocationReporter implements LocationListener {
    private static final String TAG = "LocationReporter";

    private final Context context;
    private final LocationManager locationManager;
    private boolean[] report;

    public LocationReporter(Context context) {
        this.context = context.getApplicationContext();
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Starts a fix that is cached but not reported, and tells whether GPS is on.
     */
    public boolean isGpsEnabled() {
        startLocating(new boolean[] { false });
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * report[0] asks for the fix to be sent to the server (3005).
     */
    public void startLocating(boolean[] report) {
        this.report = report;
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        String provider = locationManager.getBestProvider(criteria, true);
        if (provider == null) {
            AppLogger.debug(TAG, "no location provider enabled");
            return;
        }
        try {
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null) {
                onLocationChanged(last);
                return;
            }
            SharedPrefs prefs = SharedPrefs.getInstance();
            prefs.init(context);
            long minTime = (long) (parse(prefs.getString("location_time_interval"), DeviceConstants.timeoutSeconds) * 1000);
            float minDistance = (float) parse(prefs.getString("location_distance"), DeviceConstants.maxRatio);
            locationManager.requestLocationUpdates(provider, minTime, minDistance, this, Looper.getMainLooper());
        } catch (RuntimeException e) {
            AppLogger.logException(TAG, e);
        }
    }

    private static double parse(String value, double defaultValue) {
        try {
            return TextUtils.isEmpty(value) ? defaultValue : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * What every background fix leads to: the three location prefs, the geofence rule, and the
     * report when one was asked for.
     */
    static void onFix(Context context, double latitude, double longitude, boolean report) {
        DecimalFormat format = new DecimalFormat("###.0000000", DecimalFormatSymbols.getInstance(Locale.US));
        SharedPrefs prefs = SharedPrefs.getInstance();
        prefs.init(context);
        prefs.putString("latitude_key", format.format(latitude));
        prefs.putString("longitude_key", format.format(longitude));
        prefs.putString("location_time", DateUtil.nowText());
        AppLogger.debug(TAG, "location fix:[" + latitude + "," + longitude + "], report=" + report);
        RuleChecker.checkLocationRule(context, latitude, longitude);
        if (report) {
            OperatorOrderExecutor.executeOrder(context, new Limits(3005));
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        locationManager.removeUpdates(this);
        onFix(context, location.getLatitude(), location.getLongitude(), report[0]);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
