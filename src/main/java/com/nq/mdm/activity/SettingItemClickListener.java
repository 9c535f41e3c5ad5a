/*
 * Maps a tap in the settings list to an action. The row position is shifted by one when the
 * antivirus row is hidden, so indexes 0 to 9 keep their meaning. The help, license and support
 * rows open MDMWebActivity with a URL built from the server IP; refresh starts a version check,
 * and the certificate row shows a progress dialog and runs CertInstallTask. Every tap, matched or
 * not, ends with SDK.manualRefresh.
 */
package com.nq.mdm.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.torlazo.hpe.SDK;
import com.nq.mdm.R;
import com.nq.mdm.core.DeviceConstants;
import com.nq.mdm.core.MdmUtils;
import com.nq.mdm.core.StatsTracker;

final class SettingItemClickListener implements AdapterView.OnItemClickListener {
	
	final SettingActivity activity;

	SettingItemClickListener(SettingActivity activity) {
		super();
		this.activity = activity;
	}

	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		Intent intent = new Intent();

		// without the antivirus entry the list starts at the VPN item
		int index = position;
		// With the antivirus row hidden, position 0 becomes index 1 and position 8 becomes index
		// 9; an index past 9 matches no case.
		if (!activity.antiVirusVisible) {
			index = position + 1;
		}

		switch (index) {
		case 0:// SETTING_INDEX_ANTIVIRUS
			intent.setAction("com.nq.mdm.antivirusplugin.action.scan");
			intent.addFlags(335544320);
			// If no activity handles the scan action, the exception is caught and an error toast
			// is shown.
			try {
				activity.startActivity(intent);
			} catch (Exception exception) {
				exception.printStackTrace();
				Toast.makeText(activity, activity.getString(R.string.antivirus_open_error), Toast.LENGTH_SHORT).show();
			}
			break;

		case 1:// SETTING_INDEX_VPN
			intent.setClass(activity.context, VpnListActivity.class);
			activity.startActivity(intent);
			break;

		case 2:// SETTING_INDEX_MDM_POLICY
			intent.setClass(activity.context, PolicyConfigActivity.class);
			activity.startActivity(intent);
			break;

		case 3:// SETTING_INDEX_HELP
			StatsTracker.trackEventWithLabel(activity.getApplicationContext(),
					"click_settings", "help");
			intent.setClass(activity.context, MDMWebActivity.class);
			intent.putExtra(DeviceConstants.extraTitle,
					activity.getString(R.string.setting_info_help));
			// The URL comes from a format string filled in with the server IP that MdmUtils
			// currently returns.
			intent.putExtra(DeviceConstants.extraUrl, activity.context.getString(
					R.string.setting_help_url,
					MdmUtils.getServerIp(activity.context)));
			activity.startActivity(intent);
			break;

		case 4:// SETTING_INDEX_LISENCE
			StatsTracker.trackEventWithLabel(activity.getApplicationContext(),
					"click_settings", "license");
			intent.setClass(activity.context, MDMWebActivity.class);
			intent.putExtra(DeviceConstants.extraTitle,
					activity.getString(R.string.setting_info_license));
			intent.putExtra(DeviceConstants.extraUrl, activity.context.getString(
					R.string.setting_license_url,
					MdmUtils.getServerIp(activity.context)));
			activity.startActivity(intent);
			break;

		case 5:// SETTING_INDEX_SUPPORT
			StatsTracker.trackEventWithLabel(activity.getApplicationContext(),
					"click_settings", "support");
			intent.setClass(activity.context, MDMWebActivity.class);
			intent.putExtra(DeviceConstants.extraTitle,
					activity.getString(R.string.setting_info_support));
			intent.putExtra(DeviceConstants.extraUrl, activity.context.getString(
					R.string.setting_support_url,
					MdmUtils.getServerIp(activity.context)));
			activity.startActivity(intent);
			break;

		case 6:// SETTING_INDEX_ABOUT
			StatsTracker.trackEventWithLabel(activity.getApplicationContext(),
					"click_settings", "about");
			intent.setClass(activity.context, AboutActivity.class);
			activity.startActivity(intent);
			break;

		case 7:// SETTING_INDEX_REFRESH
			SettingActivity.startVersionCheck(activity);
			break;

		case 8:// SETTING_INDEX_CERT
			// The dialog is stored on the activity so that SettingHandler, which hides
			// activity.progressDialog on each message, can close it.
			activity.progressDialog = ProgressDialog.show(activity, "安装证书",
					"正在安装证书，请稍候...");
			new CertInstallTask(activity, (byte) 0).execute();
			break;
			
		case 9:// SETTING_INDEX_MDM_TEST
			intent.setClass(activity.context,
					MDMTestActivity.class);
			// Unlike the other branches, this one starts the activity from activity.context with
			// FLAG_ACTIVITY_NEW_TASK.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.context.startActivity(intent);
			break;
		}

		// Runs after every branch, including indexes that match no case.
		SDK.manualRefresh(activity.getApplicationContext());
	}
}
