// Stand-in for the map library's missing class (not served by any registry): pans its view. No
// animation: a(r) moves the centre at once and a() redraws.
package com.solviren.android.maps;

final class ac {
    private final ab controller;
    private final MapView mapView;

    ac(ab controller, MapView mapView, byte unused) {
        this.controller = controller;
        this.mapView = mapView;
    }

    final void a() {
        mapView.refresh();
    }

    final void a(r point) {
        controller.a(point);
    }
}
