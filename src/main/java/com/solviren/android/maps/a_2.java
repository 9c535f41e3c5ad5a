/*
 * Abstract stepper driven by repeated calls to e(): the first call runs f(), and each call returns
 * true while a is set and g() returns true. When it stops, h() runs if the step was still active
 * or a(boolean) ended it, then Runnable c is posted on the view and Message e is sent; d() resets
 * every field for reuse.
 */
package com.solviren.android.maps;

import android.os.Message;

abstract class a_2
{
  protected boolean a;
  protected boolean d;
  protected Message e;
  protected Runnable c;
  protected MapView b;
  private boolean f_2;
  private int g;

  public a_2(MapView a_mapView)
  {
    a = true;
    d = false;
    b = a_mapView;
  }

  public final void a()
  {
    g = 400;
  }

  public void a(boolean kill)
  {
      f_2 = true;
      a = false;
  }

  public final int b()
  {
    return g;
  }

  public final void c()
  {
    c = null;
  }

  public final void d()
  {
    a = true;
    e = null;
    f_2 = false;
    c = null;
    d = false;
  }

  public final boolean e()
  {
      boolean flag = true;
      if (!d)
      {
          d = true;
          f();
      }
      // Example: after a(true), a is false and f_2 is true, so the next call runs h(), posts c,
      // sends e and returns false.
      if (!a || !g())
      {
          if (a || f_2)
          {
              h();
          }
          d = false;
          a = false;
          if (c != null)
          {
              b.post(c);
          }
          if (e != null && e.getTarget() != null)
          {
              e.sendToTarget();
          }
          flag = false;
     }
     return flag;
  }

  abstract void f();

  abstract boolean g();

  abstract void h();
}
