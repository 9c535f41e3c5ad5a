/*
 * Dialog button handler that hands the whole AppInfo array to AppUtil.installAll with the
 * activity's appContext.
 */
package com.nq.mdm.activity;

import android.content.DialogInterface;

import com.nq.mam.appinstall.AppUtil;
import com.nq.mdm.data.app.AppInfo;

final class AlertPushWifiInstallListener implements DialogInterface.OnClickListener
{
	final AlertPushWifiTipActivity activity;

	private final AppInfo[] apps;

	AlertPushWifiInstallListener(AlertPushWifiTipActivity activity,
			AppInfo[] apps) {
		this.activity = activity;
		this.apps = apps;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppUtil.installAll(activity.appContext, apps);
		// The activity is finished only after installAll returns, so the apps are handed off
		// first.
		activity.finish();
	}

}
