/*
 * Update button: it records a "click_app" event labelled "update". It then calls
 * AppUtil.downloadFile with the same fields as InstallClickListener but passes true for the fifth
 * argument.
 */
package com.nq.mam.view;

import android.view.View;

import com.nq.mam.appinstall.AppUtil;
import com.nq.mdm.core.StatsTracker;

final class UpdateClickListener
  implements View.OnClickListener
{
  final AppDetailView view;

  UpdateClickListener(AppDetailView view)
  {
    this.view = view;
  }

  public final void onClick(View v)
  {
    StatsTracker.trackEventWithLabel(this.view.activity, "click_app", "update");
    String appId = this.view.idText.getText().toString();
    String appName = this.view.nameText.getText().toString();
    String packageName = this.view.packageNameText.getText().toString();
    String wifiDownload = this.view.wifiDownloadText.getText().toString();
    AppUtil.downloadFile(this.view.activity, appId, appName, packageName, true, wifiDownload);
  }
}
