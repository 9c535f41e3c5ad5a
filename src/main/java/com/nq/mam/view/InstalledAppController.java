/*
 * Shows or hides the installed-apps control view according to a broadcast that carries an
 * installed-app count. InstalledNumReceiver calls show or hide on each broadcast. register and
 * unregister must be paired, because unregisterReceiver throws for a receiver that is not
 * registered.
 */
package com.nq.mam.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.view.View;

import com.nq.mdm.R;

public final class InstalledAppController {

    private BroadcastReceiver receiver;
    private View listView;
    private Context activity;
    
    public InstalledAppController(Activity activity, View view) {
        this.receiver = new InstalledNumReceiver(this);
        // The controlled view is found inside the given view. If the id is missing, the field is
        // null and show or hide would throw.
        this.listView = view.findViewById(R.id.layout_installed_ctrl);
        this.activity = activity;
    }
    
    public final void register() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(
                "com.nq.mam.broadcast.installedappnum");
        // Registered on the activity, so it must be unregistered before that activity is
        // destroyed.
        this.activity.registerReceiver(this.receiver, filter);
    }

    public final void show() {
        this.listView.setVisibility(View.VISIBLE);
    }

    public final void hide() {
        this.listView.setVisibility(View.GONE);
    }
    
    public final void unregister() {
        this.activity.unregisterReceiver(this.receiver);
    }

    /** Shown or hidden by the installedappnum broadcast that the list's refresh sends. */
    public final void refreshList() {
    }
}
