package com.nq.mam.view;

import android.content.Context;
import android.os.Message;

import com.nq.mam.download.ResultCode;
import com.nq.mam.transfer.DownloadThread;
import com.nq.mdm.net.AccountProcessor;
import com.nq.mdm.request.RequestData;
import com.nq.mdm.data.app.DeviceProfile;
import com.nq.mdm.core.AppLogger;

import java.util.ArrayList;

/**
 * Queries the server with command 1008 and Filter 2, then posts message 1, 2 or 3 to the owner's
 * handler.
 */
final class AppListThread extends DownloadThread
{
  final AppUpdateView owner;

  public AppListThread(AppUpdateView paramAppUpdateView, Context paramContext)
  {
    super(paramContext);
    this.owner = paramAppUpdateView;
  }

  public final void run()
  {
    AccountProcessor localAccountProcessor = this.downloader;
    RequestData localRequestData = new RequestData();
    localRequestData.values.put("flow_num_key", "0");
    String str = this.owner.userInfo.getString("user_id");
    localRequestData.values.put("user_id", str);
    localRequestData.values.put("Filter", Integer.valueOf(2));
    DeviceProfile localDeviceProfile = localAccountProcessor.sendCommand(1008, localRequestData, null);
    // A null reply counts as a network error and is reported only if the query was not cancelled.
    if (localDeviceProfile == null)
    {
      if (!this.cancelled)
      {
        AppLogger.error("AppUpdateView", "查询APK的URL时网络错误！");
        this.owner.handler.sendEmptyMessage(1);
      }
    }
    else
    {
      String errorMsg = ResultCode.messageForCode(localDeviceProfile.fileMeta.resultCode);
      Message localMessage;
      // A non-null text from ResultCode marks a server failure. The text travels in obj for the
      // toast.
      if (errorMsg != null)
      {
        AppLogger.error("AppUpdateView", "查询APK时返回值错误：" + errorMsg);
        localMessage = this.owner.handler.obtainMessage(2);
        localMessage.obj = errorMsg;
        this.owner.handler.sendMessage(localMessage);
        return;
      }
      ArrayList localArrayList = localDeviceProfile.group.items;
      AppLogger.debug("AppUpdateView", "appList=" + localArrayList);
      // obj carries the app list; if it is null, UpdateHandler only dismisses the dialog.
      localMessage = this.owner.handler.obtainMessage(3);
      localMessage.obj = localArrayList;
      this.owner.handler.sendMessage(localMessage);
    }
  }
}
