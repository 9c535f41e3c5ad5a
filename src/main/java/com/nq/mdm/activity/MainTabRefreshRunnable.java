package com.nq.mdm.activity;

import com.nq.mdm.R;

/**
 * refresh the tabs.
 */
final class MainTabRefreshRunnable implements Runnable {
    final MainTabActivity activity;

    MainTabRefreshRunnable(MainTabActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs MainTabActivity.createShortcut on whichever thread executes this runnable.
     */
    @Override
    public final void run() {
        activity.getString(R.string.app_name);
        MainTabActivity.createShortcut(activity);
    }
}
