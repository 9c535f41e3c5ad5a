package com.nq.mam.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.nq.mam.download.StatusConverter;
import com.nq.mdm.R;
import com.nq.mdm.core.AppLogger;

final class AppStatusReceiver extends BroadcastReceiver
{
  final AppDetailView view;

  AppStatusReceiver(AppDetailView view)
  {
    this.view = view;
  }

  /**
   * An uninstall result counts only for this screen's id: success closes the screen, and failure
   * shows a toast. An install result updates status only for this screen's id. A missing success extra counts as
   * failure.
   */
  public final void onReceive(Context context, Intent intent)
  {
    String id = intent.getStringExtra("id");
    boolean success = intent.getBooleanExtra("success", false);
    String action = intent.getAction();
    if (action.equals("com.nq.mam.broadcast.appuninstallstatus")) {
      AppLogger.debug("AppDetailView", "收到卸载结束广播,id:" + id + ",success:" + success);
      String stringValue = view.idText.getText().toString();
      if (stringValue.equals(id)) {
        if (success) {
          view.activity.finish();
        } else {
          Toast.makeText(context, context.getString(R.string.app_uninstall_failed), Toast.LENGTH_LONG).show();
        }
      }
    } else {
      if (intent.getAction().equals("com.nq.mam.broadcast.appinstallstatus") && view.idText.getText().toString().equals(id)) {
        String statusFinished = StatusConverter.toFinishStatus(view.status, success);
        view.status = statusFinished;

        view.updateButtonByStatus();
      }
    }
  }
}
