/*
 * While the active password does not meet device policy, keeps sending the user to the
 * set-new-password screen and reschedules itself on the monitor thread's Handler.
 */
package com.nq.mdm.policy;

import android.app.ActivityManager;
import android.content.Intent;

final class PasswordCheckTask implements Runnable {
	
	
	final MonitorThread monitor;
	
	PasswordCheckTask(MonitorThread monitor) {
    	this.monitor = monitor;
    }

	@Override
	public final void run() {
		try {	
			if (monitor.devicePolicyManager != null) {
				monitor.passwordSufficient = monitor.devicePolicyManager
						.isActivePasswordSufficient();
			}
			
			// Once the password is sufficient, nothing more is posted, so the checking loop ends
			// until the monitor is restarted.
			if (!monitor.passwordSufficient) {
				String topActivity = monitor.activityManager.getRunningTasks(1)
						.get(0).topActivity.getClassName();
				// 顶层界面已是设置密码界面时，1秒后再检查
				if (topActivity == null
						|| topActivity
								.contains("com.android.settings.ChooseLock")) {
					monitor.handler.postDelayed(this, 1000);
				} else {
					Intent intent = new Intent(
							"android.app.action.SET_NEW_PASSWORD");
					// FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a
					// non-Activity context.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					monitor.owner.context.startActivity(intent);
					// 打开设置密码界面后，100ms后再检查，防止用户按返回离开该界面
					monitor.handler.postDelayed(this, 100);
				}
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
