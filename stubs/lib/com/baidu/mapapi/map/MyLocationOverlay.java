// Stand-in for the Baidu map SDK (not served by any registry): the my-location overlay; it keeps
// its data, which its MapView draws.
package com.baidu.mapapi.map;

public class MyLocationOverlay {
    final MapView mapView;
    LocationData data;
    boolean compass;

    public MyLocationOverlay(MapView mapView) {
        this.mapView = mapView;
    }

    public void setData(LocationData data) {
        this.data = data;
    }

    public void enableCompass() {
        compass = true;
    }

    protected boolean dispatchTap() {
        return false;
    }
}
