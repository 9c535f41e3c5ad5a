// Stand-in for the Baidu map SDK (not served by any registry): moves its MapView's centre and zoom.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
    private final MapView mapView;
    boolean clickEnabled;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public void setZoom(float zoom) {
        mapView.zoom = zoom;
        mapView.refresh();
    }

    public void enableClick(boolean enabled) {
        clickEnabled = enabled;
    }

    public void animateTo(GeoPoint point) {
        mapView.center = point;
        mapView.refresh();
    }
}
