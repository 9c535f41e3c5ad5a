/*
 * Uninstalls "packageName" through the system delete screen and reports the outcome for the "id"
 * extra. If the package has no installed version name, success is reported at once and the
 * activity finishes. A "type" extra of zero or more sets typeGiven, and typeGiven turns off both
 * the success broadcast and the failure report.
 */
package com.nq.mam.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.nq.mam.appinstall.AppUtil;
import com.nq.mdm.core.AppLogger;
import com.nq.mdm.core.StatsTracker;

public class AppUninstallActivity extends Activity {
	private boolean typeGiven = false;
	private String appId;
	private String packageName;

	/**
	 * The success broadcast goes out only when no type was given.
	 */
	private void reportResult() {
		if (!typeGiven) {
			AppUtil.broadcastUninstallSuccess(this, appId);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			// The outcome is judged by whether the package still has a version name, not by
			// resultCode.
			String appVer = AppUtil.getInstalledVersionName(this, packageName);
			if (TextUtils.isEmpty(appVer)) {
				reportResult();
			} else {
				if (!typeGiven) {
					AppUtil.onUninstallFailed(this, appId, packageName);
				}
			}
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appId = getIntent().getStringExtra("id");
		// With the -1 default, a missing type leaves typeGiven false. A type of 0 or more sets it.
		if (getIntent().getIntExtra("type", -1) >= 0) {
			typeGiven = true;
		}
		packageName = getIntent().getStringExtra("packageName");
		AppLogger.debug("AppUninstallActivity", "卸载程序,id:" + appId + ",packageName:" + packageName);
		String appVer = AppUtil.getInstalledVersionName(this, packageName);
		if (TextUtils.isEmpty(appVer)) {
			AppLogger.debug("AppUninstallActivity", "此程序并不存在，直接返回。");
			reportResult();
			finish();
		} else {
			Uri packageUri = Uri.parse("package:" + packageName);
			Intent uninstallIntent = new Intent("android.intent.action.DELETE", packageUri);
			startActivityForResult(uninstallIntent, 1);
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
