/*
 * Click listener whose tap counter lives in the owning AboutActivity's tapCount field, so the
 * count persists between clicks and is shared with that activity.
 */
package com.nq.mdm.activity;

import android.view.View;

import com.nq.mdm.util.DbLogExporter;

/**
 * Runs the log export on every third tap.
 */
final class AboutClickListener implements View.OnClickListener {
    final AboutActivity activity;

    AboutClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.tapCount++;
        // Taps one and two only raise the count. The third makes it 3, which exceeds 2, so it
        // resets to 0 and exports.
        if (activity.tapCount>2){
            activity.tapCount=0;
            DbLogExporter.exportLogs(activity.getApplicationContext());
        }
    }
}
