package com.nq.mdm.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.nq.mdm.core.AppLogger;
import com.nq.mdm.util.DateUtil;
import com.nq.mdm.util.SharedPrefs;

/**
 * Repeating alarms that send "<key>_timer_broadcast" to TimerBroadcastReceiver. A timer's id is
 * the index of its key in KEYS (5 = setpwd); starting a key again replaces its alarm.
 */
public final class AlarmTimers {

	private static final String[] KEYS = {"onnet", "scan", "backup_contact", "backup_sms",
			"backup_call", "setpwd", "locate"};

	private static AlarmTimers instance;

	private Context context;

	public static synchronized AlarmTimers getInstance() {
		if (instance == null) {
			instance = new AlarmTimers();
		}
		return instance;
	}

	/**
	 * Circle keys take their extras from the prefs "<key>_stra_*" and repeat every
	 * "<key>_stra_inteval_fre" minutes; locate repeats every "location_time_interval" seconds;
	 * setpwd repeats every minute and is valid every day from now on.
	 */
	public final void startTimer(Context ctx, String key) {
		context = ctx.getApplicationContext();
		SharedPrefs prefs = SharedPrefs.getInstance();
		prefs.init(context);
		Intent intent = new Intent(key + "_timer_broadcast").setPackage(context.getPackageName());
		long interval;
		if ("setpwd".equals(key)) {
			intent.putExtra("onNetStraPeriod", 1);
			intent.putExtra("onNetStraValidDay", "1");
			intent.putExtra("onNetStraBeg", DateUtil.nowText());
			interval = 60 * 1000L;
		} else if ("locate".equals(key)) {
			try {
				interval = (long) (Double.parseDouble(prefs.getString("location_time_interval")) * 1000);
			} catch (NumberFormatException e) {
				interval = 0;
			}
		} else {
			intent.putExtra("onNetStraPeriod", prefs.getInt(key + "_stra_period"));
			intent.putExtra("onNetStraValidDay", prefs.getString(key + "_stra_valid_day"));
			intent.putExtra("onNetStraBeg", prefs.getString(key + "_stra_beg"));
			intent.putExtra("onNetStraStatus", prefs.getInt(key + "_stra_status"));
			interval = prefs.getInt(key + "_stra_inteval_fre") * 60 * 1000L;
		}
		int id = indexOf(key);
		if (id < 0 || interval <= 0) {
			AppLogger.error("AlarmTimers", "no timer for " + key + ", interval " + interval);
			return;
		}
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pi = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval, interval, pi);
		AppLogger.debug("AlarmTimers", "timer " + key + " every " + interval + " ms");
	}

	/** The application starts with this, so a timer set before a restart can be cancelled. */
	public final void init(Context ctx) {
		context = ctx.getApplicationContext();
	}

	public final void cancelTimer(int id) {
		if (context == null || id < 0 || id >= KEYS.length) {
			return;
		}
		Intent intent = new Intent(KEYS[id] + "_timer_broadcast").setPackage(context.getPackageName());
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT));
	}

	private static int indexOf(String key) {
		for (int i = 0; i < KEYS.length; i++) {
			if (KEYS[i].equals(key)) {
				return i;
			}
		}
		return -1;
	}
}
