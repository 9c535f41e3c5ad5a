package com.nq.mam.view;

import android.os.Handler;
import android.os.Message;

import com.nq.mam.download.StatusConverter;
import com.nq.mdm.R;

/**
 * Download-state handler for AppDetailView. Each case moves status through StatusConverter and
 * shows or hides the progress area.
 */
final class DetailHandler extends Handler
{
  final AppDetailView detailView;

  DetailHandler(AppDetailView paramAppDetailView)
  {
    this.detailView = paramAppDetailView;
  }

  public final void dispatchMessage(Message paramMessage)
  {
    String detrmessageString = (String)paramMessage.obj;
    // only messages for the app shown in this view are handled
    if (detrmessageString != null && detrmessageString.equals(this.detailView.idText.getText().toString()))
    {
      // 0 moves to a downloading status, 1 to installing, and 2 and 4 to error; any other value
      // changes nothing.
      switch (paramMessage.what)
      {
      default:
        break;
      case 0:
        AppDetailView localAppDetailView3 = this.detailView;
        String statusDownloading = StatusConverter.toDownloadingStatus(this.detailView.status);
        localAppDetailView3.status = statusDownloading;
        this.detailView.showDownloading();
        break;
      case 1:
        AppDetailView localAppDetailView1 = this.detailView;
        String statusInstalling = StatusConverter.toInstallingStatus(this.detailView.status);
        localAppDetailView1.status = statusInstalling;
        this.detailView.hideDownloading();
        break;
      case 2:
        if (paramMessage.getData() != null)
        {
          String errorMessage = this.detailView.activity.getString(R.string.app_download_error2) + paramMessage.getData().getString("errorMsg");
        }
        else
        {
          this.detailView.activity.getString(R.string.app_download_error1);
        }
        AppDetailView localAppDetailView2 = this.detailView;
        String statusError = StatusConverter.toErrorStatus(this.detailView.status);
        localAppDetailView2.status = statusError;
        this.detailView.hideDownloading();
        break;
      case 4:
        AppDetailView localAppDetailView4 = this.detailView;
        String statusError1 = StatusConverter.toErrorStatus(this.detailView.status);
        localAppDetailView4.status = statusError1;
        // Unlike case 2, this case also resets the bar to 0.
        this.detailView.progressBar.setProgress(0);
        this.detailView.hideDownloading();
        break;
      }
    }
  }
}
