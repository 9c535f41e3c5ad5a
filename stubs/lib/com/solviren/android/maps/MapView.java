// Stand-in for the map library's missing MapView (not served by any registry): no tiles; the view
// keeps its centre, zoom and overlays and shows them as text, with a marker for each overlay's fix.
package com.solviren.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MapView extends TextView {
    private final List<ar> overlays = new ArrayList<ar>() {
        @Override
        public boolean add(ar overlay) {
            super.add(overlay);
            refresh();
            return true;
        }
    };
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ab controller;
    r center;
    int zoom = 15;
    float e;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ((MapActivity) context).a(this);
        markerPaint.setColor(Color.BLUE);
        setBackgroundColor(Color.rgb(0xE8, 0xF0, 0xD8));
        setTextColor(Color.BLACK);
        refresh();
    }

    public final void l() {
    }

    public final ab d() {
        if (controller == null) {
            controller = new ab(this);
        }
        return controller;
    }

    public final List<ar> e() {
        return overlays;
    }

    final void m() {
        overlays.clear();
        ((MapActivity) getContext()).b(this);
    }

    final void r() {
    }

    final void s() {
    }

    final void t() {
    }

    final Point a() {
        return new Point(getWidth() / 2, getHeight() / 2);
    }

    final be g() {
        return new be(this);
    }

    final int h() {
        return zoom;
    }

    final boolean a(int zoomLevel) {
        return zoomLevel >= 1 && zoomLevel <= 19;
    }

    final void refresh() {
        StringBuilder text = new StringBuilder();
        text.append(center == null ? "centre: -" : String.format(Locale.US, "centre: %.6f, %.6f", center.b(), center.d()));
        text.append(" zoom ").append(zoom);
        for (ar overlay : overlays) {
            r fix = overlay.g();
            if (fix != null) {
                text.append(String.format(Locale.US, "\nlocation: %.6f, %.6f", fix.b(), fix.d()));
            }
        }
        setText(text);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (ar overlay : overlays) {
            r fix = overlay.g();
            if (fix != null) {
                double degreesPerPixel = 360 / (256 * Math.pow(2, zoom));
                double dx = center == null ? 0 : (fix.d() - center.d()) / degreesPerPixel;
                double dy = center == null ? 0 : (fix.b() - center.b()) / degreesPerPixel;
                canvas.drawCircle((float) (getWidth() / 2f + dx), (float) (getHeight() / 2f - dy), 12, markerPaint);
            }
        }
    }
}
