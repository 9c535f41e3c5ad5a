// Stand-in for the map library's missing class (not served by any registry): sets its view's centre
// and zoom at once; its animator a has nothing to animate.
package com.solviren.android.maps;

import android.graphics.Point;

final class x {
    private final MapView mapView;
    final a_2 a;

    x(MapView mapView) {
        this.mapView = mapView;
        a = new a_2(mapView) {
            void f() {
            }

            boolean g() {
                return false;
            }

            void h() {
            }
        };
    }

    final void a(r center) {
        if (center != null) {
            mapView.center = center;
            mapView.refresh();
        }
    }

    final void a(int zoomStart, int zoomEnd, float zoomFraction, Point focus, boolean animate) {
        mapView.zoom = zoomEnd;
        mapView.e = 0;
        mapView.refresh();
    }
}
