// Stand-in for the map library's missing class (not served by any registry): a point, in degrees.
package com.solviren.android.maps;

public final class r {
    private final double latitude;
    private final double longitude;

    public r(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public final double b() {
        return latitude;
    }

    public final double d() {
        return longitude;
    }
}
