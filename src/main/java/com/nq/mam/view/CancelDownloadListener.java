/*
 * Handles the cancel button on the detail screen. It records a stats event, then sends the
 * download service, through startService, the app id shown in idText with action code 2. The
 * service decides what that code means.
 */
package com.nq.mam.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.nq.mam.service.AppDownloadService;
import com.nq.mdm.core.StatsTracker;

final class CancelDownloadListener implements View.OnClickListener {
    final AppDetailView owner;

    CancelDownloadListener(AppDetailView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        StatsTracker.trackEventWithLabel(owner.activity, "click_app", "cancel");

        Context context = owner.activity;
        String appId = owner.idText.getText().toString();

        Intent intentService = new Intent(context, AppDownloadService.class);
        intentService.putExtra("id", appId);
        intentService.putExtra("action", 2);
        context.startService(intentService);
    }
}
