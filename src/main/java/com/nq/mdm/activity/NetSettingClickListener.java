/*
 * Opens network settings through a chain of fallbacks. It tries the Wi-Fi settings action first,
 * then the explicit WirelessSettings component of the system settings app, then the general
 * settings action. Each step runs only if starting the previous one threw.
 */
package com.nq.mdm.activity;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;

final class NetSettingClickListener implements
		android.content.DialogInterface.OnClickListener {
	
	final RegisterActivity activity;

	NetSettingClickListener(RegisterActivity registerActivity) {
		super();
		this.activity = registerActivity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent("android.settings.WIFI_SETTINGS");

		try {
			activity.startActivity(intent);
		} catch (Exception e) {
			Intent wirelessIntent = new Intent("/");
			wirelessIntent.setComponent(new ComponentName("com.android.settings",
					"com.android.settings.WirelessSettings"));
			wirelessIntent.setAction("android.intent.action.VIEW");
			try {
				activity.startActivity(wirelessIntent);
			} catch (Exception e2) {
				Intent settingsIntent = new Intent("android.settings.SETTINGS");
				try {
					activity.startActivity(settingsIntent);
				} catch (Exception e3) {
					// If all three starts fail, nothing opens and only a stack trace is printed.
					e.printStackTrace();
				}
			}
		}
	}
}
