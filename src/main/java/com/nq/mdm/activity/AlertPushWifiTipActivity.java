/*
 * Asks the user whether to go on downloading pushed apps, and takes the list from a source chosen
 * by the integer "type" extra. Type 1 reads every saved row of the push-app tip table, copies each
 * row into an AppInfo, deletes the row and hands the array to the Continue listener. Type 2 takes
 * a prepared parcelable list from the "push_list" extra. Any other type, a missing intent or an
 * empty source finishes the activity without showing a dialog.
 */
package com.nq.mdm.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.nq.mdm.R;
import com.nq.mdm.core.AppLogger;
import com.nq.mdm.core.StatsTracker;
import com.nq.mdm.database.DaoProvider;
import com.nq.mdm.database.dao.PushAppDao;
import com.nq.mdm.model.PushAppInfoModel;
import com.nq.mdm.data.app.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class AlertPushWifiTipActivity extends Activity {

	private final String tag = "AlertPushWifiTipActivity";

	Context appContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = this.getApplicationContext();
		if (this.getIntent() == null) {
			finish();
		} else {
			// -1 is the default when the extra is missing, so it also serves as the "no type"
			// case.
			int type = getIntent().getIntExtra("type", -1);
			AppLogger.debug(tag, "type = " + type);
			if (type == -1) {
				finish();
			} else {
				if (type == 1) {
					showWifiTip();
				}else if (type == 2) {
					// When push_list is absent or empty, no dialog is shown and the activity finishes.
					if (this.getIntent().hasExtra("push_list")) {
						
						ArrayList push_list = this.getIntent().getParcelableArrayListExtra("push_list");
						if (push_list != null && push_list.size() > 0) {
							Dialog dig = new AlertDialog.Builder(this)
							.setTitle(R.string.wifi_download_tip_title)
							.setMessage(R.string.wifi_download_tip_content)
							.setNegativeButton(R.string.btn_cancel, new AlertPushWifiDismissListener(this))
							.setPositiveButton(R.string.btn_continue, new AlertPushWifiAppsListener(this,push_list))
							.create();
							
							// Touching outside must not dismiss the prompt, so the user has to
							// pick Cancel or Continue.
							dig.setCanceledOnTouchOutside(false);
							dig.show();
							return;
						}
					}
					finish();
				}else {
					finish();
				}
			}
		}
	}

	private void showWifiTip() {
		PushAppDao dao = DaoProvider.getPushAppInfoTipDao(appContext);

		// Without a DAO there is no list to read, so the activity just finishes.
		if (dao == null) {
			finish();
		} else {
			List<PushAppInfoModel> pushAppLists = dao.findAll();
			if (pushAppLists !=null && pushAppLists.size()>0) {
				AppInfo [] temp = new AppInfo[pushAppLists.size()];
				// Each row is mapped field by field, with its status becoming flags, and deleted
				// once it is copied. This empties the table, so the same rows are not offered
				// again on the next type 1 launch.
				for (int i = 0; i < pushAppLists.size(); i++) {
					AppInfo info = new AppInfo();
					PushAppInfoModel point = pushAppLists.get(i);
					info.appId = point.getId();
					info.packageName = point.getPkgName();
					info.url = point.getUrl();
					info.version = point.getVersion();
					info.appClass = point.getAppClass();
					info.flags = point.getStatus();
					temp[i] = info;
					dao.delete(point);
				}
				// The DAO is closed on both branches, before the dialog is built here and before
				// finishing below.
				dao.close();
				Dialog dig = new AlertDialog.Builder(this)
				.setTitle(R.string.wifi_download_tip_title)
				.setMessage(R.string.wifi_download_tip_content)
				.setNegativeButton(R.string.btn_cancel, new AlertPushWifiCloseListener(this))
				.setPositiveButton(R.string.btn_continue, new AlertPushWifiInstallListener(this,temp))
				.create();
				
				dig.setCanceledOnTouchOutside(false);
				dig.show();
			}else {
				dao.close();
				finish();
			}

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatsTracker.trackPageEnd(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatsTracker.trackPageStart(this);
	}

}
