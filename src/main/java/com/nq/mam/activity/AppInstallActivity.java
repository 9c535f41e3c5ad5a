/*
 * Passes a downloaded APK, named by the "id" extra, to the system installer. When the installer
 * returns, the installed version code of "packageName" is compared with the "versionCode" extra,
 * and AppUtil is told of success or failure. The activity finishes on every path: when there is no
 * id, when the installer can't start, and after any result.
 */
package com.nq.mam.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.nq.mam.appinstall.AppUtil;
import com.nq.mam.download.DownloadPaths;
import com.nq.mdm.R;
import com.nq.mdm.core.AppLogger;
import com.nq.mdm.core.StatsTracker;

public class AppInstallActivity extends Activity {
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String appId = getIntent().getStringExtra("id");
		// -1 marks a missing extra. The check below also requires appVer to differ from -1, so two
		// -1 values never count as success.
		int expectedAppVer = getIntent().getIntExtra("versionCode", -1);
		AppLogger.debug("AppInstallActivity", "预期的程序版本为：" + expectedAppVer);
		switch (requestCode) {
		case 1:
			String packageName = getIntent().getStringExtra("packageName");
			AppLogger.debug("AppInstallActivity", "packageName:" + packageName);
			int appVer = AppUtil.getInstalledVersionCode(this, packageName);
			AppLogger.debug("AppInstallActivity", "安装后的程序版本为：" + appVer);
			// For example, expected 5 and installed 5 is reported as success, while installed 4 is
			// reported as failure.
			if ((expectedAppVer == appVer) && (appVer != -1)) {
				AppUtil.onInstallSuccess(this, appId, false);
			} else {
				AppUtil.onInstallFailed(this, appId, packageName);
			}
			finish();
			break;
		default:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mam_app_install);
		String id = getIntent().getStringExtra("id");
		if (!TextUtils.isEmpty(id)) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// The file path is DownloadPaths.directory followed by the id and ".apk". For example,
			// id abc gives the directory path plus abc.apk.
			intent.setDataAndType(Uri.parse("file://" + DownloadPaths.directory + id + ".apk"),
					"application/vnd.android.package-archive");
			// If no activity can take the intent, failure is reported at once and the activity
			// closes, with no result to wait for.
			try {
				startActivityForResult(intent, 1);
			} catch (Exception e) {
				AppLogger.error("AppInstallActivity", e.getMessage());
				e.printStackTrace();
				AppUtil.onInstallFailed(this, id, "");
				finish();
			}
		} else {
			finish();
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
