/*
 * Attaches AppDetailView to the bound download service. On connect it marks the service bound,
 * keeps the service and registers the view's download handler. Then it routes progress in one of
 * two ways, depending on whether a task for the shown app already exists.
 */
package com.nq.mam.view;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.nq.mam.app.MAMApp;
import com.nq.mam.service.DownloadBinder;

final class AppServiceConnection
  implements ServiceConnection
{
  final AppDetailView view;
  
  AppServiceConnection(AppDetailView view)
  {
    this.view = view;
  }
  
  public final void onServiceConnected(ComponentName name, IBinder service)
  {
    view.markServiceBound();
    view.downloadService = ((DownloadBinder)service).getService();
    view.downloadService.registerDownloadListener(view.downloadHandler);
    // The task map is keyed by the app id shown in idText. When it has a task, progress for that
    // id goes to uiHandler with a Bundle holding the id under "id", and the progress area is
    // shown.
    if (((MAMApp)view.activity.getApplicationContext()).getTasks().containsKey(view.idText.getText().toString())) {
      String id = view.idText.getText().toString();
      Bundle msgData = new Bundle();
      msgData.putString("id", id);
      view.downloadService.updateProgressListener(id, view.uiHandler, msgData);
      view.showDownloading();
    } else {
      // With no running task, uiHandler becomes the general progress handler and the buttons
      // follow the current status.
      view.downloadService.setProgressHandler(view.uiHandler);
      view.hideDownloading();
      view.updateButtonByStatus();
    }
  }
  
  /**
   * Disconnection changes nothing, so downloadService keeps its last reference.
   */
  public final void onServiceDisconnected(ComponentName name){}
}
