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

  AppStatusReceiver(AppDetailView paramAppDetailView)
  {
    this.view = paramAppDetailView;
  }

  /**
   * An uninstall result counts only for this screen's id: success closes the screen, and failure
   * shows a toast. An install result updates status only for this screen's id. A missing success extra counts as
   * failure.
   */
  public final void onReceive(Context paramContext, Intent paramIntent)
  {
    String str1 = paramIntent.getStringExtra("id");
    boolean bool1 = paramIntent.getBooleanExtra("success", false);
    String action = paramIntent.getAction();
    boolean bool2 = action.equals("com.nq.mam.broadcast.appuninstallstatus");
    if (bool2) {
      AppLogger.debug("AppDetailView", "收到卸载结束广播,id:" + str1 + ",success:" + bool1);
      String stringValue = view.idText.getText().toString();
      boolean bool3 = stringValue.equals(str1);
      if (bool3) {
        if (bool1) {
          view.activity.finish();
        } else {
          Toast.makeText(paramContext, paramContext.getString(R.string.app_uninstall_failed), Toast.LENGTH_LONG).show();
        }
      }
    } else {
      String bool4 = paramIntent.getAction();
      String str5 = "com.nq.mam.broadcast.appinstallstatus";
      boolean bool5 = bool4.equals(str5);
      if (bool5 && view.idText.getText().toString().equals(str1)) {
        String statusFinished = StatusConverter.toFinishStatus(view.status, bool1);
        view.status = statusFinished;

        view.updateButtonByStatus();
      }
    }
  }
}
