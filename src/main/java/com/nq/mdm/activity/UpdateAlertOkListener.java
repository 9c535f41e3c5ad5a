/*
 * Confirm handler that wraps the given name and URL in an AppInfo and force-installs it, then
 * closes the alert.
 */
package com.nq.mdm.activity;

import android.content.DialogInterface;

import com.nq.mam.appinstall.AppUtil;
import com.nq.mdm.data.app.AppInfo;

final class UpdateAlertOkListener implements DialogInterface.OnClickListener
{
    final UpdateAlertActivity activity;

    private final String appName;

    private final String appUrl;

    UpdateAlertOkListener(UpdateAlertActivity updateAlertActivity, String pAppName, String pAppUrl)
    {
        activity = updateAlertActivity;
        appName = pAppName;
        appUrl = pAppUrl;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        AppInfo todoApp = new AppInfo();
        // appId and status are both set to -1, and the package name is fixed to com.nq.mdm
        // whatever appName was passed.
        todoApp.appId = -1;
        todoApp.packageName = "com.nq.mdm";
        todoApp.appName = appName;
                    
        todoApp.url = appUrl;
        todoApp.status = -1;
        // The install uses the application context, so it does not depend on the activity finished
        // on the next line.
        AppUtil.forceInstallApp(activity.getApplicationContext(),todoApp);
        activity.finish();
    }

}
