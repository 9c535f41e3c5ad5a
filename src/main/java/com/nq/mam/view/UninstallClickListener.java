/*
 * Uninstall button: it records a "click_app" event labelled "uninstall", then asks AppUtil to
 * uninstall with the app id and package name shown in the detail view.
 */
package com.nq.mam.view;

import android.view.View;

import com.nq.mam.appinstall.AppUtil;
import com.nq.mdm.core.StatsTracker;

final class UninstallClickListener
  implements View.OnClickListener
{
  final AppDetailView view;

  UninstallClickListener(AppDetailView view)
  {
    this.view = view;
  }

  public final void onClick(View v)
  {
    StatsTracker.trackEventWithLabel(this.view.activity, "click_app", "uninstall");
    String appId = this.view.idText.getText().toString();
    String packageName = this.view.packageNameText.getText().toString();
    AppUtil.uninstallApp(this.view.activity, appId, packageName);
  }
}
