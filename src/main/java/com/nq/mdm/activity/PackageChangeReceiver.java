package com.nq.mdm.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

final class PackageChangeReceiver extends BroadcastReceiver {
    
    final SettingActivity activity;

    PackageChangeReceiver(SettingActivity settingactivity) {
        super();
        this.activity = settingactivity;
    }

    public final void onReceive(Context context, Intent intent) {
        String s = intent.getDataString();
        if (!TextUtils.isEmpty(s)) {
            // strip the "package:" prefix
            s = s.substring(8);
            // Only changes to the antivirus plugin refresh its settings entry; other packages are
            // ignored.
            if (s != null && s.equals("com.nq.mdm.antivirusplugin")) {
                SettingActivity.refreshItems(activity);
            }
        }
    }
}
