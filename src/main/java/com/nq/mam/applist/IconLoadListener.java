/*
 * Receives an asynchronously loaded icon and applies it to the ImageView it was created for.
 */
package com.nq.mam.applist;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.nq.mam.appinstall.DrawableCallback;

/**
 * 装载图标的监听器.
 */
final class IconLoadListener implements DrawableCallback {
	/** 应用列表的Adapter. */
    final AppListAdapter adapter;

    /** ImageView. */
    private final ImageView iconView;
    
    /**
     * 构造函数.
     * @param adapter 应用列表的Adapter
     * @param iconView ImageView
     */
    IconLoadListener(AppListAdapter adapter, ImageView iconView) {
    	this.adapter = adapter;
        this.iconView = iconView;
    }
    public void onDrawableLoaded(Drawable cachedImage, int position) {
        Integer tag = (Integer) iconView.getTag();
        // getView tags the view with its row position, so an image for a position the view no
        // longer shows is ignored.
        if (tag == position) {
            iconView.setImageDrawable(cachedImage);
        }
    }
}
