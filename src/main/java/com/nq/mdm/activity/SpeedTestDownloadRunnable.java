/*
 * Runs one download test off the UI thread. It builds a SpeedTestThread for the configured URL and
 * file and stores it in activity.task so a cancel can reach it.
 */
package com.nq.mdm.activity;

import com.nq.mdm.R;
import com.nq.mdm.activity.helper.SpeedTestThread;
import com.nq.mdm.core.DeviceConstants;

final class SpeedTestDownloadRunnable
    implements Runnable
{
    final SpeedTestHandler handler;
    SpeedTestDownloadRunnable(SpeedTestHandler speedTestHandler)
    {
        handler = speedTestHandler;
    }

    @Override
    public final void run()
    {
        try {
			handler.activity.task = new SpeedTestThread(handler.activity.handler,
					handler.activity.getApplication(),
					handler.activity.getString(R.string.speed_test_download_url),
					DeviceConstants.speedTestFile);
			handler.activity.task.start();
			// Waits at most 30 seconds; a thread still alive after that is stopped through
			// finish().
			handler.activity.task.join(30000L);
			if (handler.activity.task.isAlive()) {
				handler.activity.task.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
}
