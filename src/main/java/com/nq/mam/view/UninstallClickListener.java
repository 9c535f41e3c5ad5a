package com.nq.mam.view;

import android.view.View;

import com.nq.mam.appinstall.AppUtil;
import com.nq.mdm.core.StatsTracker;

final class UninstallClickListener
  implements View.OnClickListener
{
  final AppDetailView view;

  UninstallClickListener(AppDetailView paramAppDetailView)
  {
    this.view = paramAppDetailView;
  }

  /**
   * Logs the click, then asks AppUtil to uninstall using the id and package name shown on this
   * screen.
   */
  public final void onClick(View paramView)
  {
    StatsTracker.trackEventWithLabel(this.view.activity, "click_app", "uninstall");
    String appId = this.view.idText.getText().toString();
    String packageName = this.view.packageNameText.getText().toString();
    AppUtil.uninstallApp(this.view.activity, appId, packageName);
  }
}
