/*
 * Receives the download service once binding completes, stores it on the list and registers the
 * list's status handler, so per-app events reach AppStatusHandler.
 */
package com.nq.mam.view;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.nq.mam.service.DownloadBinder;

final class AppServiceConnection2 implements ServiceConnection {
    final AppListView owner;

    AppServiceConnection2(AppListView owner) {
        this.owner = owner;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // The cast requires the bound service to return a DownloadBinder in this process.
        DownloadBinder binder = (DownloadBinder) service;
        owner.downloadService = binder.getService();
        owner.downloadService.registerDownloadListener(owner.serviceCallbackHandler);
    }

    /**
     * Disconnection is ignored, so downloadService keeps its last value.
     */
    @Override
    public final void onServiceDisconnected(ComponentName name) {
    }
}
