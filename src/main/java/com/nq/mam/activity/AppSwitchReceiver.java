/*
 * Reacts to app-switch broadcasts by moving the main pager and refreshing list pages. The update
 * action selects page 2 and refreshes the update list, while the app action selects page 1 for
 * appType "2" and page 0 otherwise. For any action, appType "1" refreshes the private page, "2"
 * refreshes the public page, and anything else, including a missing extra, refreshes both.
 */
package com.nq.mam.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class AppSwitchReceiver extends BroadcastReceiver {

    final MAMMainActivity activity;

    AppSwitchReceiver(MAMMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        final String appType = intent.getStringExtra("appType");
        if ("com.nq.mam.broadcast.appswitchtoupdate".equals(intent.getAction())) {//切换到更新页面,并更新列表
            activity.pager.setCurrentItem(2);
            activity.updateListPage.refresh();
        } else if ("com.nq.mam.broadcast.appswitchtoapp".equals(intent.getAction()))//切换到应用列表
        {
            if (!"1".equals(appType) && "2".equals(appType)) {
                activity.pager.setCurrentItem(1);
            } else {
                activity.pager.setCurrentItem(0);
            }
        }

        if ("1".equals(appType)) {
            activity.privateListPage.refresh();
        } else if ("2".equals(appType)) {
            activity.publicListPage.refresh();
        } else {
            activity.privateListPage.refresh();
            activity.publicListPage.refresh();
        }
    }
}
