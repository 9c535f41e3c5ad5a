/*
 * Clears the app's notification and hands the app id and package name to AppUtil.installApp2.
 */
package com.nq.mam.view;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;

import com.nq.mam.appinstall.AppUtil;

final class NotificationCancelClickListener
  implements View.OnClickListener
{
  final AppDetailView view;

  NotificationCancelClickListener(AppDetailView view)
  {
    this.view = view;
  }

  public final void onClick(View v)
  {
    String id = this.view.idText.getText().toString();
    String packageName = this.view.packageNameText.getText().toString();
    Context context = this.view.activity;
    // the notification id is the app id plus 10000
    ((NotificationManager)context.getSystemService("notification")).cancel(Integer.parseInt(id) + 10000);
    Activity activity = this.view.activity;
    AppUtil.installApp2(activity, id, packageName);
  }
}
