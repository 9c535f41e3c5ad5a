/*
 * Activity base that keeps a list of MapView objects and forwards its own lifecycle callbacks to
 * each of them: onDestroy calls m, onPause s, onResume r and onStop t, always before the matching
 * superclass call. Views join the list through a(MapView) and leave it through b(MapView).
 */
package com.solviren.android.maps;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class MapActivity extends Activity
{
  private ArrayList<MapView> a = new ArrayList<MapView>();

  private ArrayList<MapView> a()
  {
      // Callbacks iterate over this shallow copy, so a view that calls a or b on the list during a
      // callback does not trigger a ConcurrentModificationException.
      return (ArrayList<MapView>)a.clone();
  }

  final void a(MapView a_mapView)
  {
    a.add(a_mapView);
  }

  final void b(MapView a_mapView)
  {
    a.remove(a_mapView);
  }

  @Override
  protected void onDestroy()
  {
      Iterator iter = a().iterator();
      while (iter.hasNext())
      {
          MapView mapView = (MapView)iter.next();
          if (mapView != null)
          {
              mapView.m();
          }
      }

      super.onDestroy();
  }

  @Override
  protected void onPause()
  {
    Iterator iter = a().iterator();
    while (iter.hasNext())
    {
      ((MapView)iter.next()).s();
    }
    super.onPause();
  }

  @Override
  protected void onResume()
  {
    Iterator iter = a().iterator();
    while (iter.hasNext())
    {
      ((MapView)iter.next()).r();
    }
    super.onResume();
  }

  @Override
  protected void onStop()
  {
    Iterator iter = a().iterator();
    while (iter.hasNext())
    {
      ((MapView)iter.next()).t();
    }
    super.onStop();
  }
}
