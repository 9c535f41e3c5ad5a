/*
 * Shows an update-available dialog built from the launching intent's desc, url and versionCode
 * extras. OK hands the version and URL to UpdateAlertOkListener. Cancel finishes the activity.
 * Without an intent, the activity finishes at once and shows nothing.
 */
package com.nq.mdm.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Bundle;
import android.text.TextUtils;

import com.nq.mdm.R;
import com.nq.mdm.core.StatsTracker;

public class UpdateAlertActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (null == getIntent()) {
			finish();
		} else {
			final String desc = getIntent().getStringExtra("desc");
			final String url = getIntent().getStringExtra("url");
			final String serverVersion = getIntent().getStringExtra("versionCode");
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.update_check_result_title));
			StringBuffer sb = new StringBuffer(getString(R.string.update_check_result_has_new));
			// A missing or empty description leaves only the has-new-version text. Otherwise the
			// content label and the description are appended to it.
			if (!TextUtils.isEmpty(desc)) {
				sb.append(getString(R.string.update_check_result_content) + desc);
			}
			builder.setMessage(sb);
			// The version string and URL are captured when the dialog is built and passed to the
			// listener.
			builder.setPositiveButton(getString(R.string.btn_ok), new UpdateAlertOkListener(this, serverVersion, url));

			builder.setNegativeButton(getString(R.string.btn_cancel), new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					UpdateAlertActivity.this.finish();
				}
			});

			AlertDialog anAlert = builder.create();
			anAlert.show();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// trackPageEnd here and trackPageStart in onResume bracket each visible period for
		// statistics.
		StatsTracker.trackPageEnd(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatsTracker.trackPageStart(this);
	}

}
