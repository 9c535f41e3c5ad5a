/*
 * Runs on a background thread to fetch the user's app list with command 1008, sending
 * "flow_num_key" "0", the stored "user_id" and "Filter" 2. It reports back only through the
 * owner's UpdateHandler. A network failure posts what 1, and only when the thread was not
 * cancelled. A result-code error posts what 2 with the error text, and success posts what 3 with
 * the item list. UpdateAllClickListener starts it, and UpdateCancelListener can stop it while it
 * waits.
 */
package com.nq.mam.view;

import android.content.Context;
import android.os.Message;

import com.nq.mam.download.ResultCode;
import com.nq.mam.transfer.DownloadThread;
import com.nq.mdm.request.RequestData;
import com.nq.mdm.data.app.DeviceProfile;
import com.nq.mdm.core.AppLogger;

import java.util.ArrayList;

final class AppListThread extends DownloadThread
{
  final AppUpdateView owner;

  public AppListThread(AppUpdateView owner, Context context)
  {
    super(context);
    this.owner = owner;
  }

  public final void run()
  {
    RequestData requestData = new RequestData();
    requestData.values.put("flow_num_key", "0");
    requestData.values.put("user_id", this.owner.userInfo.getString("user_id"));
    requestData.values.put("Filter", Integer.valueOf(2));
    // A null profile is treated as a network failure, not as an empty list.
    DeviceProfile profile = this.downloader.sendCommand(1008, requestData, null);
    if (profile == null)
    {
      // A thread stopped by UpdateCancelListener posts nothing, so a user who cancelled the dialog
      // sees no network-error toast.
      if (!this.cancelled)
      {
        AppLogger.error("AppUpdateView", "查询APK的URL时网络错误！");
        this.owner.handler.sendEmptyMessage(1);
      }
    }
    else
    {
      // A null text from messageForCode means success; any non-null text goes as msg.obj and is
      // appended to the error toast.
      String errorMsg = ResultCode.messageForCode(profile.fileMeta.resultCode);
      Message msg;
      if (errorMsg != null)
      {
        AppLogger.error("AppUpdateView", "查询APK时返回值错误：" + errorMsg);
        msg = this.owner.handler.obtainMessage(2);
        msg.obj = errorMsg;
        this.owner.handler.sendMessage(msg);
        return;
      }
      // The item list is passed as is; UpdateHandler copies it into the installing list.
      ArrayList appList = profile.group.items;
      AppLogger.debug("AppUpdateView", "appList=" + appList);
      msg = this.owner.handler.obtainMessage(3);
      msg.obj = appList;
      this.owner.handler.sendMessage(msg);
    }
  }
}
