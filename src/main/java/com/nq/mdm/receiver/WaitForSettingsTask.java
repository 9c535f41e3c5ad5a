package com.nq.mdm.receiver;

import android.app.ActivityManager;
import android.content.Context;

import com.nq.mdm.core.AppLogger;

final class WaitForSettingsTask implements Runnable {

	final UninstallDialog dialog;
	ActivityManager activityManager;

	WaitForSettingsTask(UninstallDialog paramUninstallDialog) {
		dialog = paramUninstallDialog;
		activityManager = ((ActivityManager) dialog.context
				.getSystemService(Context.ACTIVITY_SERVICE));
	}

	@Override
	public final void run() {
		int i = 15;
		for (;;) {
			if (i-- <= 0) {
				break;
			}
			ActivityManager.RunningTaskInfo runningTaskInfo = activityManager
					.getRunningTasks(2).get(1);
			String msg = runningTaskInfo.topActivity.getPackageName();
			AppLogger.debug("StartupReceiver", msg);
			if (msg.contains("com.android.settings")) {
				break;
			}
			try {
				Thread.sleep(500L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		dialog.handler.sendEmptyMessage(3);
	}
}
