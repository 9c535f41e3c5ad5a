// Stand-in for the map library's missing class (not served by any registry): the fraction of a zoom
// level the view is between levels, which the stand-in view keeps in its field e.
package com.solviren.android.maps;

final class ce {
    static double a(float zoomFraction) {
        return zoomFraction;
    }
}
