package com.nq.mdm.receiver;

import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.nq.mdm.activity.helper.BaiduLocationManager;
import com.nq.mdm.activity.helper.AppSettings;
import com.nq.mdm.activity.helper.LocationReporter;
import com.nq.mdm.core.AppLogger;
import com.nq.mdm.core.OperatorOrderExecutor;
import com.nq.mdm.data.app.Limits;
import com.nq.mdm.policy.TopActivityMonitor;
import com.nq.mdm.service.AlarmTimers;
import com.nq.mdm.util.DateUtil;
import com.nq.mdm.util.SharedPrefs;

public class TimerBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPrefs prefs = SharedPrefs.getInstance();
		prefs.init(context);
		boolean isRegister = prefs.getBoolean(
				"register_divice_complete", Boolean.valueOf(false));
		String action = intent.getAction();
		AppLogger.debug("TimerBroadcastReceiver", "action = " + action
				+ " , isRegister=" + isRegister);
		if (!isRegister) {
			AppLogger.debug("TimerBroadcastReceiver", "未激活，不执行receiver");
		} else if ("onnet_timer_broadcast".equals(action)) {
			if (isValidDay(intent)
					&& AppSettings.getInstance(context).isRegisterComplete()) {
				OperatorOrderExecutor.executeOrder(context, new Limits(3111));
				int onNetStraStatus = intent.getIntExtra(
						"onNetStraStatus", -1);
				AppLogger.debug("TimerBroadcastReceiver", "onNetStraStatus = "
						+ onNetStraStatus);
				if (intent.getIntExtra("onNetStraStatus", -1) == 1) {
					OperatorOrderExecutor.executeOrder(context, new Limits(3005));
				}
			}
		} else if ("setpwd_timer_broadcast".equals(action)) {
			boolean isSecure = false;
			DevicePolicyManager dpm = (DevicePolicyManager) context
					.getSystemService(Context.DEVICE_POLICY_SERVICE);
			if (dpm != null) {
				isSecure = dpm.isActivePasswordSufficient();
			}
			AppLogger.debug("TimerBroadcastReceiver",
					"setpwd : isSecureSufficient = " + isSecure
							+ " , isValid = " + isValidDay(intent));
			if (!isSecure && isValidDay(intent)) {
				double elapsedMillis = DateUtil.millisSince(intent
						.getStringExtra("onNetStraBeg"));
				if (elapsedMillis >= 180000.0) {
					AlarmTimers.getInstance().cancelTimer(5);
					TopActivityMonitor.getInstance().setContext(
							context.getApplicationContext());
					TopActivityMonitor.getInstance().start();
				} else {
					Intent passwordIntent = new Intent(
							DevicePolicyManager.ACTION_SET_NEW_PASSWORD);
					passwordIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(passwordIntent);
				}
			} else {
				AlarmTimers.getInstance().cancelTimer(5);
			}
		} else if ("locate_timer_broadcast".equals(action)) {
			int mapProvider = prefs
					.getInt("map_view_type_key");
			AppLogger.debug("TimerBroadcastReceiver",
					"start background location serveice");
			if (mapProvider == 2 || mapProvider == 3) {
				LocationReporter reporter = new LocationReporter(context);
				reporter.isGpsEnabled();
			} else {
				BaiduLocationManager.getInstance().requestLocation();
			}
		}
	}

	private static boolean isValidDay(Intent intent) {
		boolean result = false;
		long day = -1;
		long dayQuot = -1;
		int onNetStraPeriod = intent.getIntExtra(
				"onNetStraPeriod", -1);
		String onNetStraValidDay = intent
				.getStringExtra("onNetStraValidDay");
		String onNetStraBeg = intent
				.getStringExtra("onNetStraBeg");
		AppLogger.debug("TimerBroadcastReceiver", "onNetStraPeriod = "
				+ onNetStraPeriod + ", onNetStraValidDay = "
				+ onNetStraValidDay + ", onNetStraBeg = " + onNetStraBeg);
		if (onNetStraPeriod > 0 && !TextUtils.isEmpty(onNetStraValidDay)
				&& !TextUtils.isEmpty(onNetStraBeg)) {
			dayQuot = DateUtil.daysSince(onNetStraBeg);
			if (dayQuot >= 0) {
				day = dayQuot % onNetStraPeriod + 1;
				AppLogger.debug("Timer", "isValidDay: period="
						+ onNetStraPeriod + ",dayQuot=" + dayQuot + ", day="
						+ day);
				if (onNetStraValidDay.indexOf(String.valueOf(day)) >= 0) {
					result = true;
				}
			}
		}
		return result;
	}
}
