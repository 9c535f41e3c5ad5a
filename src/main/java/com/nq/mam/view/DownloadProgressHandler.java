package com.nq.mam.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.util.Log;
import android.widget.TextView;

/**
 * Updates the progress bar and size text from message 0, whose bundle holds id, total and curLen.
 */
final class DownloadProgressHandler extends Handler
{
  final AppDetailView view;

  DownloadProgressHandler(AppDetailView paramAppDetailView)
  {
    this.view = paramAppDetailView;
  }

  public final void dispatchMessage(Message paramMessage)
  {
    switch (paramMessage.what)
    {
    default:
      return;
    case 0:
      Bundle localBundle = paramMessage.getData();
      String str1 = localBundle.getString("id");
      Log.v("AppDetailView", "收到下载进度通知ID：" + str1);
      String detrmessageString = this.view.idText.getText().toString();
      // Progress for any other app is ignored.
      boolean bool = detrmessageString.equals(str1);
      if (bool)
      {
        long totalLen = localBundle.getLong("total");
        long curLen = localBundle.getLong("curLen");
        // Computed in float, so 512 KB of 2048 KB gives 25.
        int i = (int)((float)curLen / totalLen * 100.0F);
        Log.v("AppDetailView", "更新进度:" + i);
        this.view.progressBar.setProgress(i);
        TextView localTextView = this.view.progressText;
        String str2 = Formatter.formatFileSize(this.view.activity, curLen) + "/" + Formatter.formatFileSize(this.view.activity, totalLen);
        localTextView.setText(str2);
      }
    }
  }
}
