/*
 * Reacts to tab switches in MainTabActivity. It compares the new tab id against four tab-name
 * string resources, records a click_tab statistics event with a label, and sets the tab host
 * background: an image for the device tab and plain white for the other three. Whatever the tab,
 * SDK.manualRefresh runs afterwards.
 */
package com.nq.mdm.activity;

import android.widget.TabHost;

import com.torlazo.hpe.SDK;
import com.nq.mdm.R;
import com.nq.mdm.core.StatsTracker;

/**
 * what to do when tab changed.
 */
final class MainTabChangeListener implements TabHost.OnTabChangeListener {
    final MainTabActivity activity;

    MainTabChangeListener(MainTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTabChanged(String tabId) {
        // Tab ids are matched by their localized string text, so they must equal these resource
        // strings or no branch applies.
        if (this.activity.getResources().getString(R.string.main_tab_device).equals(tabId)) {
            StatsTracker.trackEventWithLabel(this.activity.getApplicationContext(), "click_tab", "mydevice");
            this.activity.tabHost.setBackgroundResource(R.drawable.homepage_bg);
        } else if (this.activity.getResources().getString(R.string.main_tab_msg).equals(tabId)) {
            StatsTracker.trackEventWithLabel(this.activity.getApplicationContext(), "click_tab", "appstore");
            this.activity.tabHost.setBackgroundColor(activity.getResources().getColor(R.color.white));
        } else if (this.activity.getResources().getString(R.string.main_tab_app).equals(tabId)) {
            StatsTracker.trackEventWithLabel(this.activity.getApplicationContext(), "click_tab", "appstore");
            this.activity.tabHost.setBackgroundColor(activity.getResources().getColor(R.color.white));
        } else if (this.activity.getResources().getString(R.string.main_tab_setting).equals(tabId)) {
            StatsTracker.trackEventWithLabel(this.activity.getApplicationContext(), "click_tab", "settings");
            this.activity.tabHost.setBackgroundColor(activity.getResources().getColor(R.color.white));
        }
        // Runs even when no branch matched, for example for an unrecognised tab id.
        SDK.manualRefresh(activity.getApplicationContext());
    }
}
