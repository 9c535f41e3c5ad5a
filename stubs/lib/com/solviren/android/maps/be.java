// Stand-in for the map library's missing class (not served by any registry): the view's
// projection, pixel to point, on a Web Mercator scale at the equator (256 pixels span 360 degrees
// at zoom 0) around the view's centre.
package com.solviren.android.maps;

final class be {
    private final MapView mapView;

    be(MapView mapView) {
        this.mapView = mapView;
    }

    final r a(int x, int y) {
        r center = mapView.center != null ? mapView.center : new r(0, 0);
        double degreesPerPixel = 360 / (256 * Math.pow(2, mapView.h()));
        return new r(center.b() - (y - mapView.a().y) * degreesPerPixel,
                center.d() + (x - mapView.a().x) * degreesPerPixel);
    }
}
