/*
 * Fetches the category list in the background with command 1003. It sends the owner's categoryId
 * as "Class", "flow_num_key" "0" and the stored "user_id". Success posts what 1 with the entries,
 * and a result-code error posts what 6 with the error text. A null response posts what 6 with no
 * text. A thread that was cancelled posts nothing, so it cannot overwrite the result of a newer
 * load.
 */
package com.nq.mam.view;

import android.content.Context;
import android.os.Message;

import com.nq.mam.download.ResultCode;
import com.nq.mam.transfer.DownloadThread;
import com.nq.mdm.request.RequestData;
import com.nq.mdm.data.app.DeviceProfile;
import com.nq.mdm.core.AppLogger;

import java.util.List;

final class CategoryLoadThread extends DownloadThread
{
  final CategoryView owner;

  public CategoryLoadThread(CategoryView owner, Context context)
  {
    super(context);
    this.owner = owner;
  }

  public final void run()
  {
    RequestData requestData = new RequestData();
    // Reads the categoryId given to CategoryView's constructor; applyCategory does not change it.
    requestData.values.put("Class", Integer.valueOf(this.owner.categoryId));
    requestData.values.put("flow_num_key", "0");
    requestData.values.put("user_id", this.owner.userInfo.getString("user_id"));
    DeviceProfile profile = this.downloader.sendCommand(1003, requestData, null);
    // Checked after the blocking request returns, so a thread replaced by startLoading drops its
    // result.
    if (!this.cancelled)
      if (profile != null)
      {
        int errorCode = profile.fileMeta.resultCode;
        // A null text means the result code is a success.
        String errorMsg = ResultCode.messageForCode(errorCode);
        if (errorMsg == null)
        {
          AppLogger.debug("CategoryView", "flowNum：" + profile.fileMeta.flowNum);
          List entries = profile.entries;
          Message message = this.owner.handler.obtainMessage();
          message.what = 1;
          message.obj = entries;
          this.owner.handler.sendMessage(message);
        }
        else
        {
          AppLogger.error("CategoryView", "网络交互返回结果错误：" + errorCode);
          Message msg = this.owner.handler.obtainMessage(6);
          msg.obj = errorMsg;
          this.owner.handler.sendMessage(msg);
        }
      }
      else
      {
        // Network failure: CategoryHandler clears the loaded flag so the next click retries.
        this.owner.handler.sendEmptyMessage(6);
      }
  }
}
