/*
 * Shows a tip dialog whose message is the "alertMsg" extra, and closes at once when there is no
 * intent or the message is null or empty. The "flowNum" extra, which may be null, goes with the
 * activity to the OK button's listener.
 */
package com.nq.mdm.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;

import com.nq.mdm.R;
import com.nq.mdm.core.StatsTracker;

public class AlertActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (this.getIntent() == null) {
			finish();
		}else {
			String alertMsg = getIntent().getStringExtra("alertMsg");
			if (TextUtils.isEmpty(alertMsg)) {
				finish();
			}else {
				String flowNum = this.getIntent().getStringExtra("flowNum");
				
				// Because the dialog is not cancelable, Back cannot dismiss it and only OK does.
				new AlertDialog.Builder(this)
				.setCancelable(false)
				.setTitle(getString(R.string.dialog_title_tip))
				.setMessage(alertMsg)
				.setPositiveButton(getString(R.string.btn_ok), new AlertOkListener(this, flowNum))
				.create().show();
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
