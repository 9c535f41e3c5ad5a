/*
 * Forwards page and event tracking calls one-to-one to the StatsAgent analytics library. Each call
 * is guarded by the enabled flag, so all tracking can be switched off in one place.
 * trackEventWithLabel adds a label to the event, and the page calls pass the activity itself.
 */
package com.nq.mdm.core;

import android.app.Activity;
import android.content.Context;

import com.analytics.agent.StatsAgent;

/**
 * The logging utility of app.
 *
 */
public final class StatsTracker {
	
	/**
	 * Private and set only here, so every tracking call currently forwards to StatsAgent.
	 */
	private static boolean enabled = true;
	
	public static final void trackPageStart(final Activity activity) {
		if (enabled) {
			StatsAgent.onPageStart(activity);
		}
	}
	
	public static final void trackEvent(final Context context,
                final String event) {
		if (enabled) {
			StatsAgent.onEvent(context, event);
		}
	}
	
	public static final void trackEventWithLabel(final Context context,
                final String event, final String label) {
		if (enabled) {
			StatsAgent.onEventWithLabel(context, event, label);
		}
	}
	
	public static final void trackPageEnd(final Activity activity) {
		if (enabled) {
			StatsAgent.onPageEnd(activity);
		}
	}
}
