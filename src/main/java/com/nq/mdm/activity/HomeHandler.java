/*
 * Applies background results to the home screen by message code: 0 marks the device status as
 * failed, 1 shows the device and user names and marks the status as fine, and 2 offers an update
 * dialog. The stored status flag makes the image change only when the status actually flips.
 */
package com.nq.mdm.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.nq.mdm.R;

final class HomeHandler extends Handler {
	
	final HomeActivity activity;

	HomeHandler(HomeActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// Only a change from true to false swaps the image and stores false; repeated failures
			// do nothing.
			if (activity.prefs.getBoolean("user_device_status_key", false) == true) {
				activity.statusImage.setImageResource(R.drawable.homepage_main_error);
				activity.prefs.putBoolean("user_device_status_key", false);
			}
			break;
		case 1:
			final String name = msg.getData().getString("Name");
			final String userName = msg.getData().getString("UserName");
			// Names are saved only when the device name is non-empty, yet both are always shown
			// below, even when empty or null.
			if (!TextUtils.isEmpty(name)) {
				activity.prefs.putString("user_device_name_key", name);
				activity.prefs.putString("user_name_key", userName);
			}
			activity.deviceNameView.setText(name);
			activity.userNameView.setText(userName);
			if (activity.prefs.getBoolean("user_device_status_key", false) == false) {
				activity.statusImage.setImageResource(R.drawable.homepage_main_ok);
				activity.prefs.putBoolean("user_device_status_key", true);
			}
			break;
		case 2:
			Bundle bundle = msg.getData();
			final String url = bundle.getString("StoreURL");
			final String msgTip = bundle.getString("UpdateTipMsg");
			System.out.println("url=" + url + ",msgTip=" + msgTip);
			// The dialog appears only when both the store link and the tip text are non-empty.
			if (!(TextUtils.isEmpty(url) || TextUtils.isEmpty(msgTip))) {
				activity.showUpdateDialog(msgTip, url);
			}
			break;
		}
	}
}
