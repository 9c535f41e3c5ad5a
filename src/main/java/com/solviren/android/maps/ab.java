/*
 * Key listener that never consumes a key and instead offers zoom and move commands over a MapView,
 * sending zoom requests to its x and move requests to its ac. b(i, j) and c(i, j) step one level
 * in or out around a point, while the no-argument c() and d() use the point from a.a().
 */
package com.solviren.android.maps;

import android.graphics.Point;
import android.view.KeyEvent;
import android.view.View;

public final class ab
    implements android.view.View.OnKeyListener
{

    ab(MapView mapview)
    {
        a = mapview;
        b = new x(mapview);
        c = new ac(this, mapview, (byte)0);
    }

    public final void a()
    {
        c.a();
    }

    public final void a(int i, int j)
    {
        be ggeopoint = a.g();
        c.a(ggeopoint.a(a.a().x + i, a.a().y + j));
    }

    public final void a(r r1)
    {
        b.a(r1);
    }

    public final void b()
    {
        b.a.a(false);
    }

    public final boolean b(int i, int j)
    {
        boolean flag = false;
        // The start value is a.h() minus ce.a(a.e), rounded; for example 5 and 0.4 give round(4.6)
        // = 5. The request reaches x only when a.a accepts the next level, otherwise the method
        // returns false.
        int zoomStart = (int)Math.round(a.h() - ce.a(a.e));
        Point point = new Point(i, j);
        if(a.a(a.h() + 1))
        {
            b.a(zoomStart, a.h() + 1, a.e, point, false);
            flag = true;
        }
        return flag;
    }

    public final boolean c()
    {
        return b(a.a().x, a.a().y);
    }

    public final boolean c(int i, int j)
    {
        boolean flag = false;
        int zoomStart = (int)Math.round(a.h() - ce.a(a.e));
        Point point = new Point(i, j);
        if(a.a(a.h() - 1))
        {
            b.a(zoomStart, a.h() - 1, a.e, point, false);
            flag = true;
        }
        return flag;
    }

    public final boolean d()
    {
        return c(a.a().x, a.a().y);
    }

    @Override
    public final boolean onKey(View view,int keycode,KeyEvent event)
    {
        return false;
    }

    final x e()
    {
        return b;
    }

    /**
     * Every method except the no-argument a() reads a or b, so this must be the last call on the
     * object.
     */
    final void f()
    {
        a = null;
        b = null;
    }

    private MapView a;
    private x b;
    private ac c;
}
