/*
 * Main-thread dispatcher for the speed test: message 2 starts a download run, 1 shows the reported
 * result, and 123 cancels. Both 1 and 2 check the activity's finished flag, so after a cancel
 * clears it, late results and queued starts are ignored.
 */
package com.nq.mdm.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class SpeedTestHandler extends Handler
{
    final SpeedTestActivity activity;
    SpeedTestHandler(SpeedTestActivity speedTestActivity)
    {
        activity = speedTestActivity;
    }

    @Override
    public final void handleMessage(Message message)
    {
    	switch (message.what) {

    	// speed result reported by the test thread
    	case 1:
    		if (activity.finished) {
    			Bundle data = message.getData();
    			if (null != data) {
    				// The speed arrives in the Bundle under speed_download; without a Bundle the
    				// previous downloadSize is shown.
    				activity.downloadSize = data.getLong("speed_download");
    			}
    			
    			SpeedTestActivity.showResult(activity);
    		}
    		break;
    	// start a test run
    	case 2:
    		// shutdownPool's return value goes into requestSize even when no run is started.
    		activity.requestSize = SpeedTestActivity.shutdownPool(activity);
    		if (activity.finished) {
    			Thread t1 = new Thread(new SpeedTestDownloadRunnable(this));
    			t1.start();
    		}
    		break;
    	// progress dialog cancelled
    	case 123:
    		System.out.println("OPERATION_CANCELLED");
    		activity.finished = false;
    		SpeedTestActivity.shutdownPool(activity);
    		if (null != activity.task) {
				activity.task.cancel();
			}
    		activity.dismissProgress();
    		break;
    	default:
    		break;
    	}
    }
}
