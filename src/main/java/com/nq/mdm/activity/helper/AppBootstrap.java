package com.nq.mdm.activity.helper;

import android.app.Activity;
import android.content.Context;

import com.nq.mdm.util.SharedPrefs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Start-up state of the app: the activities it has opened and the preference store set up.
 */
public final class AppBootstrap {

	private static AppBootstrap instance;

	private final List<Activity> activities = new ArrayList<Activity>();

	public static synchronized AppBootstrap getInstance() {
		if (instance == null) {
			instance = new AppBootstrap();
		}
		return instance;
	}

	public final synchronized void addActivity(Activity activity) {
		for (Iterator<Activity> it = activities.iterator(); it.hasNext();) {
			if (it.next().isFinishing()) {
				it.remove();
			}
		}
		activities.add(activity);
	}

	public final void init(Context context) {
		SharedPrefs.getInstance().init(context.getApplicationContext());
	}
}
