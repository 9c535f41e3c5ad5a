/*
 * Dialog button handler that force-installs every pushed app in the given list, then closes the
 * tip activity.
 */
package com.nq.mdm.activity;

import android.content.DialogInterface;

import com.nq.mam.appinstall.AppUtil;
import com.nq.mdm.core.AppLogger;
import com.nq.mdm.model.PushAppInfoModel;

import java.util.ArrayList;
import java.util.Iterator;

final class AlertPushWifiAppsListener implements DialogInterface.OnClickListener
{
	final AlertPushWifiTipActivity activity;

	/**
	 * A raw list whose entries are cast to PushAppInfoModel in onClick; any other element type
	 * throws ClassCastException there.
	 */
	private final ArrayList models;
	AlertPushWifiAppsListener(AlertPushWifiTipActivity activity,
			ArrayList models) {
		this.activity = activity;
		this.models = models;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		for (Iterator iterator = models.iterator(); iterator.hasNext();) {
			PushAppInfoModel model = (PushAppInfoModel) iterator.next();
			AppLogger.debug("AlertPushWifiTipActivity", "dealInstallAppTip"
					+ model.toString());
			if (model != null) {
				// Each model is turned into an AppInfo with toAppInfo() and installed against the
				// activity's appContext.
				AppUtil.forceInstallApp(activity.appContext, model.toAppInfo());
			}
		}
		// finish runs after the loop, so every install call has been issued before the activity
		// goes away.
		activity.finish();
	}

}
