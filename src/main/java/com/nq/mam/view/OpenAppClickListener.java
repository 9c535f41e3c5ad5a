/*
 * Handles the open button on the detail screen. It logs a stats event, then launches the installed
 * app whose package name is shown in packageNameText through AppUtil.openApp.
 */
package com.nq.mam.view;

import android.view.View;

import com.nq.mam.appinstall.AppUtil;
import com.nq.mdm.core.StatsTracker;

final class OpenAppClickListener implements View.OnClickListener {
    final AppDetailView owner;

    OpenAppClickListener(AppDetailView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        StatsTracker.trackEventWithLabel(owner.activity, "click_app", "open");
        AppUtil.openApp(owner.activity, owner.packageNameText.getText()
                .toString());
    }
}
