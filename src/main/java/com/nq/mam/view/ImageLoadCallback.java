/*
 * Puts the loaded drawable into the detail view's icon; the index argument is not used.
 */
package com.nq.mam.view;

import android.graphics.drawable.Drawable;

import com.nq.mam.appinstall.DrawableCallback;

final class ImageLoadCallback
  implements DrawableCallback
{
  final AppDetailView view;

  ImageLoadCallback(AppDetailView view)
  {
    this.view = view;
  }

  public final void onDrawableLoaded(Drawable drawable, int index)
  {
    this.view.iconView.setImageDrawable(drawable);
  }
}
