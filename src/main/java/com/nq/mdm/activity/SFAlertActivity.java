/*
 * Shows one non-cancelable alert built from the first string of the alertMsg array extra, and
 * closes at once when the intent is missing or that string is empty. The OK listener receives the
 * flow number and the whole array.
 */
package com.nq.mdm.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;

import com.nq.mdm.R;
import com.nq.mdm.core.StatsTracker;

/**
 * 提示通知页面
 * 
 */
public class SFAlertActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (null == getIntent()) {
			finish();
			return;
		}
		
		final String[] message = getIntent().getStringArrayExtra("alertMsg");
		if(TextUtils.isEmpty(message[0])) {
			finish();
			return;
		}
		final String flowNum = getIntent().getStringExtra("flowNum");
		// With setCancelable(false), the back key does not dismiss the dialog; only the OK button
		// does, through AlertOkClickListener.
		Dialog dialog = new AlertDialog.Builder(this)
				.setCancelable(false)
				.setTitle(getString(R.string.dialog_title_tip))
				 //alertMsg 消息
				.setMessage(message[0])
				.setPositiveButton(getString(R.string.btn_ok), new AlertOkClickListener(this, flowNum, message))
				.create();
		dialog.show();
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
