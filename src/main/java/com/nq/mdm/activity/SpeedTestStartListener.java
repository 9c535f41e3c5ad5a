/*
 * Start button handler: it marks the test active, shows progress and starts the requests, then
 * queues message 2 so the download begins 30 seconds later.
 */
package com.nq.mdm.activity;

import android.view.View;

final class SpeedTestStartListener implements View.OnClickListener
{
    final SpeedTestActivity activity;
    private SpeedTestStartListener(SpeedTestActivity speedTestActivity)
    {
        activity = speedTestActivity;
    }

    /**
     * The byte argument is never read.
     */
    SpeedTestStartListener(SpeedTestActivity speedTestActivity, byte marker)
    {
        this(speedTestActivity);
    }

    @Override
    public final void onClick(View view)
    {
        // This must be true when message 2 arrives, because the handler skips the download
        // otherwise.
        activity.finished = true;

        SpeedTestActivity.showProgress(activity);
        SpeedTestActivity.startRequests(activity);
        // start the test after 30 seconds
        activity.handler.sendEmptyMessageDelayed(2,
				30000L);
    }
}
