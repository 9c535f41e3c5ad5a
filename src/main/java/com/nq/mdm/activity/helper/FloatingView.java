/*
 * Shows a view as a system alert window, centered on screen and sized to its content. Subclasses
 * assign view, and add and remove then attach it to or detach it from the WindowManager. The
 * attached flag makes repeated add or remove calls do nothing.
 */
package com.nq.mdm.activity.helper;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * Floating view.
 * 
 * 
 */
public class FloatingView {
    /**
     * Changes only after the WindowManager call succeeds, so a failed add or remove leaves it
     * unchanged and the call can be tried again.
     */
    protected boolean attached = false;
    protected View view;
    protected Context context;
    protected WindowManager windowManager;
    protected WindowManager.LayoutParams layoutParams;

    public FloatingView(Context context) {
        this.context = context;

        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE); // get
                                                                                             // window
                                                                                             // manager

        layoutParams = new WindowManager.LayoutParams(); // layout parameters
        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
    }

    /** Removes the view. */
    public final void remove() { // remove view from window manager
        // Skips the call when nothing is attached or no view has been assigned, so remove before
        // add does nothing.
        if (!attached || view == null || windowManager == null) {
            return;
        }
        try {
            windowManager.removeView(view);
            attached = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Adds the view. */
    public final void add() { // add view to window manager
        if (attached || view == null || windowManager == null || layoutParams == null) {
            return;
        }

        try {
            windowManager.addView(view, layoutParams);
            attached = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
