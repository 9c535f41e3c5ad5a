package com.nq.mdm.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nq.mam.appinstall.AppUtil;
import com.nq.mdm.core.AppLogger;
import com.nq.mdm.service.MDMService;
import com.nq.mdm.util.SharedPrefs;

import java.util.List;

public class UnLockScreenReceiver extends BroadcastReceiver {
	private static final String TAG = "UnLockScreenReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		AppLogger.debug(TAG, "intent.getAction() 屏屏解锁");

		SharedPrefs prefs = SharedPrefs.getInstance();
		prefs.init(context);
		boolean isRegister = prefs.getBoolean(
				"register_divice_complete", Boolean.valueOf(false));
		if (!isRegister) {
			AppLogger.debug(TAG, "MDM未激活，不处理");
		} else {
			AppUtil.schedulePushWifiTip(context);

			String serviceName = MDMService.class.getName();
			ActivityManager myManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningServiceInfo> runningService = myManager
					.getRunningServices(Integer.MAX_VALUE);
			int i;
			boolean isServiceRunning = false;
			if (runningService == null || runningService.size() == 0) {
				isServiceRunning = false;
			} else {
				for (i = 0; i < runningService.size(); i++) {
					if (runningService.get(i).service.getClassName().equals(
							serviceName)) {
						isServiceRunning = true;
						break;
					}
				}
			}
			if (!isServiceRunning) {
				AppLogger.debug(TAG, "MDM主服务没有启动，进行启动");
				Intent startServiceIntent = new Intent(context,
						MDMService.class);
				context.startService(startServiceIntent);
			}
		}
	}
}
