package com.torlazo.hpe.util;

import android.os.Handler;
import android.os.Looper;

import com.torlazo.hpe.Service;

import java.util.HashMap;
import java.util.Map;

import unnamed.HpnsLogger;
import unnamed.StatisticsInfo;

/**
 * The engine's timers, by id, on the main looper. A fired timer goes to the engine; timer 12 is
 * the daily statistics post, which the Java side runs itself.
 */
public class HpnsTimer {
	public static final String TAG = "HpnsTimer";
	public static final int STATISTICS_TIMER = 12;

	private static final Handler handler = new Handler(Looper.getMainLooper());
	private static final Map<Integer, Runnable> timers = new HashMap<Integer, Runnable>();

	public static synchronized int setTimer(final int tid, int sec) {
		if (sec < 0) {
			HpnsLogger.e(TAG, "setTimer | bad time " + sec + " for timer " + tid);
			return -1;
		}
		cancelTimer(tid);
		Runnable fire = new Runnable() {
			public void run() {
				synchronized (HpnsTimer.class) {
					if (timers.get(tid) != this) {
						return;
					}
					timers.remove(tid);
				}
				HpnsLogger.i(TAG, "timer fired: " + tid);
				if (tid == STATISTICS_TIMER) {
					StatisticsInfo.startStatisticsThread();
				} else if (Service.engineAdapter != null) {
					Service.engineAdapter.nmsSendTimerMsgToEngine(tid);
				}
			}
		};
		timers.put(tid, fire);
		handler.postDelayed(fire, sec * 1000L);
		return 0;
	}

	public static synchronized void cancelTimer(int tid) {
		Runnable old = timers.remove(tid);
		if (old != null) {
			handler.removeCallbacks(old);
		}
	}
}
