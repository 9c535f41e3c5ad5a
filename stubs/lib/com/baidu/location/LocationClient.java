// Stand-in for the Baidu location SDK (not served by any registry). The fix comes from Android's
// LocationManager (last known gps, then network fix) or, failing both, from the app's cached
// prefs latitude_key/longitude_key; no bd09ll conversion is made. Like the real client it answers
// asynchronously: start() and requestLocation() post one delivery to the main looper, which goes
// to the registered listeners only if the client is still started then (null when there is no fix).
package com.baidu.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option;
    private boolean started;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
        postFix();
    }

    public void stop() {
        started = false;
    }

    public int requestLocation() {
        if (!started) {
            return 1;
        }
        postFix();
        return 0;
    }

    private void postFix() {
        handler.post(new Runnable() {
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation location = currentFix();
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    private BDLocation currentFix() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = null;
        try {
            fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (fix == null) {
                fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (RuntimeException e) {
            // no permission or no provider: fall back to the cache
        }
        BDLocation location = new BDLocation();
        if (fix != null) {
            location.setLatitude(fix.getLatitude());
            location.setLongitude(fix.getLongitude());
            location.setRadius(fix.getAccuracy());
            location.setDerect(fix.getBearing());
            return location;
        }
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName() + "_mPreferences",
                Context.MODE_PRIVATE);
        try {
            location.setLatitude(Double.parseDouble(prefs.getString("latitude_key", "")));
            location.setLongitude(Double.parseDouble(prefs.getString("longitude_key", "")));
            return location;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
