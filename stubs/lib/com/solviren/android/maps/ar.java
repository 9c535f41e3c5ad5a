// Stand-in for the map library's missing my-location overlay (not served by any registry). e()
// takes the last known fix (gps, then network) and listens to Android's LocationManager on the
// enabled providers; f() stops listening. The runnables given to a(Runnable) are posted to the
// main thread once, on the first fix. The compass calls do nothing.
package com.solviren.android.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class ar {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
    private final LocationManager locationManager;
    private final MapView mapView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Runnable> firstFix = new ArrayList<Runnable>();
    private r fix;
    private final LocationListener listener = new LocationListener() {
        public void onLocationChanged(Location location) {
            a(location);
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onProviderDisabled(String provider) {
        }
    };

    public ar(Context context, MapView mapView) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.mapView = mapView;
    }

    public final boolean e() {
        boolean listening = false;
        for (String provider : PROVIDERS) {
            try {
                if (locationManager.isProviderEnabled(provider)) {
                    locationManager.requestLocationUpdates(provider, 0, 0, listener, Looper.getMainLooper());
                    listening = true;
                }
            } catch (RuntimeException e) {
                // provider absent or no permission
            }
        }
        for (String provider : PROVIDERS) {
            try {
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null) {
                    a(last);
                    break;
                }
            } catch (RuntimeException e) {
                // provider absent or no permission
            }
        }
        return listening;
    }

    public final void f() {
        locationManager.removeUpdates(listener);
    }

    public final boolean c() {
        return false;
    }

    public final void d() {
    }

    public final void b() {
    }

    public final boolean a(Runnable runnable) {
        if (fix != null) {
            handler.post(runnable);
            return true;
        }
        firstFix.add(runnable);
        return false;
    }

    public final r g() {
        return fix;
    }

    private void a(Location location) {
        fix = new r(location.getLatitude(), location.getLongitude());
        for (Runnable runnable : firstFix) {
            handler.post(runnable);
        }
        firstFix.clear();
        mapView.refresh();
    }
}
