package com.nq.mdm.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nq.mdm.core.AppLogger;

/**
 * BroadcastReceiver that finishes the main tab activity when it receives a
 * broadcast.
 */
final class ExitBroadcastReceiver extends BroadcastReceiver {
    final MainTabActivity activity;

    ExitBroadcastReceiver(MainTabActivity activity) {
        this.activity = activity;
    }

    /**
     * Any broadcast delivered to this receiver finishes the activity, whatever its action or
     * extras.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        AppLogger.debug("MainTabActivity", "收到退出广播，进行退出！");
        activity.finish();
    }
}
