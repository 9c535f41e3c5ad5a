package com.analytics.agent;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the outside analytics agent library (no registry serves it). It records nothing
 * and calls nothing: the app's StatsTracker calls reach it and end here.
 */
public final class StatsAgent {

	public static void onPageStart(Activity activity) {
	}

	public static void onPageEnd(Activity activity) {
	}

	public static void onEvent(Context context, String event) {
	}

	public static void onEventWithLabel(Context context, String event, String label) {
	}
}
