/*
 * Updates the progress bar and the byte counter for the shown app from what 0 messages. The id,
 * total and current length come from the message Bundle, and messages for other ids are ignored.
 */
package com.nq.mam.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.util.Log;

final class DownloadProgressHandler extends Handler
{
  final AppDetailView view;

  DownloadProgressHandler(AppDetailView view)
  {
    this.view = view;
  }

  public final void dispatchMessage(Message msg)
  {
    switch (msg.what)
    {
    default:
      return;
    case 0:
      Bundle data = msg.getData();
      String id = data.getString("id");
      Log.v("AppDetailView", "收到下载进度通知ID：" + id);
      if (this.view.idText.getText().toString().equals(id))
      {
        long totalLen = data.getLong("total");
        long curLen = data.getLong("curLen");
        // Computed in float: 2,500,000 of 10,000,000 bytes gives 0.25 × 100 = 25. A total of 0
        // gives NaN, which casts to 0, or Infinity, which casts to Integer.MAX_VALUE.
        int progress = (int)((float)curLen / totalLen * 100.0F);
        Log.v("AppDetailView", "更新进度:" + progress);
        this.view.progressBar.setProgress(progress);
        // Shows the formatted current size and total size separated by a slash.
        this.view.progressText.setText(Formatter.formatFileSize(this.view.activity, curLen) + "/" + Formatter.formatFileSize(this.view.activity, totalLen));
      }
    }
  }
}
