// Stand-in for the Baidu map SDK (not served by any registry): no tiles; the view keeps the centre
// its controller moved it to and its overlays, and shows them as text with a marker for each
// located overlay (its text lists them, one line each).
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MapView extends TextView {
    private final MapController controller = new MapController(this);
    private final List<MyLocationOverlay> overlays = new ArrayList<MyLocationOverlay>();
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    GeoPoint center;
    float zoom = 12;
    boolean zoomControls;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        markerPaint.setColor(Color.RED);
        setBackgroundColor(Color.rgb(0xE8, 0xF0, 0xD8));
        setTextColor(Color.BLACK);
        refresh();
    }

    public void setBuiltInZoomControls(boolean on) {
        zoomControls = on;
    }

    public MapController getController() {
        return controller;
    }

    public List<MyLocationOverlay> getOverlays() {
        return overlays;
    }

    public void refresh() {
        StringBuilder text = new StringBuilder();
        text.append(center == null ? "centre: -" : String.format(Locale.US, "centre: %.6f, %.6f",
                center.getLatitudeE6() / 1e6, center.getLongitudeE6() / 1e6));
        text.append(String.format(Locale.US, " zoom %.0f", zoom));
        for (MyLocationOverlay overlay : overlays) {
            LocationData data = overlay.data;
            if (data != null && (data.latitude != 0 || data.longitude != 0)) {
                text.append(String.format(Locale.US, "\nlocation: %.6f, %.6f ±%.0f m",
                        data.latitude, data.longitude, data.accuracy));
            }
        }
        setText(text);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (MyLocationOverlay overlay : overlays) {
            LocationData data = overlay.data;
            if (data != null && (data.latitude != 0 || data.longitude != 0)) {
                // Web Mercator scale at the equator: 256 pixels span 360 degrees at zoom 0
                double degreesPerPixel = 360 / (256 * Math.pow(2, zoom));
                double dx = center == null ? 0 : (data.longitude - center.getLongitudeE6() / 1e6) / degreesPerPixel;
                double dy = center == null ? 0 : (data.latitude - center.getLatitudeE6() / 1e6) / degreesPerPixel;
                canvas.drawCircle((float) (getWidth() / 2f + dx), (float) (getHeight() / 2f - dy), 12, markerPaint);
            }
        }
    }

    public void destroy() {
        overlays.clear();
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
