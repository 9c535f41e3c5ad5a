package com.nq.mdm.receiver;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

import com.nq.mdm.core.AppLogger;

final class WaitForSettingsTask implements Runnable {

	final UninstallDialog dialog;
	ActivityManager activityManager;

	WaitForSettingsTask(UninstallDialog uninstallDialog) {
		dialog = uninstallDialog;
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
			List<ActivityManager.RunningTaskInfo> runningTasks = activityManager
					.getRunningTasks(2);
			String msg = runningTasks.size() > 1 ? runningTasks.get(1).topActivity
					.getPackageName() : "";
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
