/*
 * Install button: it records a "click_app" event labelled "install". It then asks
 * AppUtil.downloadFile to download the app with the id, name, package name and Wi-Fi download flag
 * from the detail view's text fields. It passes false where UpdateClickListener passes true.
 */
package com.nq.mam.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.nq.mam.appinstall.AppUtil;
import com.nq.mdm.core.StatsTracker;

final class InstallClickListener
  implements View.OnClickListener
{
  final AppDetailView view;

  InstallClickListener(AppDetailView view)
  {
    this.view = view;
  }

  public final void onClick(View v)
  {
    Context context = this.view.activity;
    StatsTracker.trackEventWithLabel(context, "click_app", "install");
    Activity activity = this.view.activity;
    String id = this.view.idText.getText().toString();
    String name = this.view.nameText.getText().toString();
    String packageName = this.view.packageNameText.getText().toString();
    // The Wi-Fi flag is passed as the string the text field holds, not as a boolean.
    String wifiDownload = this.view.wifiDownloadText.getText().toString();
    AppUtil.downloadFile(activity, id, name, packageName, false, wifiDownload);
  }
}
