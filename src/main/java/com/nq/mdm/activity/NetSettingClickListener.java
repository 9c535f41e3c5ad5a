package com.nq.mdm.activity;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;

final class NetSettingClickListener implements
		android.content.DialogInterface.OnClickListener {
	
	final RegisterActivity activity;

	NetSettingClickListener(RegisterActivity registeractivity) {
		super();
		this.activity = registeractivity;
	}

	/**
	 * Tries Wi-Fi settings first, then the wireless screen of the system settings app, then
	 * general settings. Each failed launch falls through to the next; if all three fail, nothing
	 * opens.
	 */
	public final void onClick(DialogInterface dialoginterface, int i) {
		Intent intent = new Intent("android.settings.WIFI_SETTINGS");

		try {
			activity.startActivity(intent);
		} catch (Exception e) {
			Intent intent1 = new Intent("/");
			intent1.setComponent(new ComponentName("com.android.settings",
					"com.android.settings.WirelessSettings"));
			intent1.setAction("android.intent.action.VIEW");
			try {
				activity.startActivity(intent1);
			} catch (Exception e2) {
				Intent intent2 = new Intent("android.settings.SETTINGS");
				try {
					activity.startActivity(intent2);
				} catch (Exception e3) {
					e.printStackTrace();
				}
			}
		}
	}
}
