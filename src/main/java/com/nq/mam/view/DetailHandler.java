/*
 * Applies download events to AppDetailView for the app it shows, with msg.obj carrying the app id.
 * Each new status is derived from the current one through StatusConverter. What 0 sets the
 * downloading status and shows progress, and what 1 sets installing and hides it. What 2 and what
 * 4 set an error status and hide progress. Other codes are ignored.
 */
package com.nq.mam.view;

import android.os.Handler;
import android.os.Message;

import com.nq.mam.download.StatusConverter;
import com.nq.mdm.R;

final class DetailHandler extends Handler
{
  final AppDetailView detailView;

  DetailHandler(AppDetailView detailView)
  {
    this.detailView = detailView;
  }

  public final void dispatchMessage(Message msg)
  {
    String id = (String)msg.obj;
    // only messages for the app shown in this view are handled
    if (id != null && id.equals(this.detailView.idText.getText().toString()))
    {
      switch (msg.what)
      {
      default:
        break;
      case 0:
        // For example, a status that was idle becomes whatever downloading status StatusConverter
        // maps it to; the view itself keeps only the string.
        String statusDownloading = StatusConverter.toDownloadingStatus(this.detailView.status);
        this.detailView.status = statusDownloading;
        this.detailView.showDownloading();
        break;
      case 1:
        String statusInstalling = StatusConverter.toInstallingStatus(this.detailView.status);
        this.detailView.status = statusInstalling;
        this.detailView.hideDownloading();
        break;
      case 2:
        if (msg.getData() != null)
        {
          String errorMessage = this.detailView.activity.getString(R.string.app_download_error2) + msg.getData().getString("errorMsg");
        }
        else
        {
          this.detailView.activity.getString(R.string.app_download_error1);
        }
        String statusError = StatusConverter.toErrorStatus(this.detailView.status);
        this.detailView.status = statusError;
        this.detailView.hideDownloading();
        break;
      case 4:
        String statusError1 = StatusConverter.toErrorStatus(this.detailView.status);
        this.detailView.status = statusError1;
        // Only what 4 resets the bar to 0; after what 2 the bar keeps its last value.
        this.detailView.progressBar.setProgress(0);
        this.detailView.hideDownloading();
        break;
      }
    }
  }
}
