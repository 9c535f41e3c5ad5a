/*
 * Holds the arguments of a download that the Wi-Fi prompt put on hold. Pressing continue starts it
 * through AppUtil.startDownload, ignoring the dialog and the button index.
 */
package com.nq.mam.appinstall;

import android.content.Context;
import android.content.DialogInterface;

final class ContinueDownloadListener
  implements DialogInterface.OnClickListener
{
  private final Context context;
  private final String appId;
  private final String appName;
  private final String packageName;
  private final boolean isUpdate;

  ContinueDownloadListener(Context context, String id, String name, String packageName, boolean isUpdate)
  {
    this.context = context;
    this.appId = id;
    this.appName = name;
    this.packageName = packageName;
    this.isUpdate = isUpdate;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    AppUtil.startDownload(context, appId, appName, packageName, isUpdate);
  }
}
