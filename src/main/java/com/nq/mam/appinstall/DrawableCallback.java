/*
 * Receives an asynchronously loaded drawable together with the index the caller supplied.
 */
package com.nq.mam.appinstall;

import android.graphics.drawable.Drawable;

public abstract interface DrawableCallback
{
  public abstract void onDrawableLoaded(Drawable drawable, int index);
}
