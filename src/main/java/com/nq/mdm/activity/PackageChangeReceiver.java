/*
 * Listens for package broadcasts for SettingActivity and calls SettingActivity.refreshItems when
 * the package in the intent data is com.nq.mdm.antivirusplugin; other packages and empty data are
 * ignored.
 */
package com.nq.mdm.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

final class PackageChangeReceiver extends BroadcastReceiver {
    
    final SettingActivity activity;

    PackageChangeReceiver(SettingActivity settingActivity) {
        super();
        this.activity = settingActivity;
    }

    public final void onReceive(Context context, Intent intent) {
        String dataString = intent.getDataString();
        if (!TextUtils.isEmpty(dataString)) {
            // strip the "package:" prefix
            dataString = dataString.substring(8);
            if (dataString != null && dataString.equals("com.nq.mdm.antivirusplugin")) {
                SettingActivity.refreshItems(activity);
            }
        }
    }
}
