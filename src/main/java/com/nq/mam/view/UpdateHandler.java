/*
 * Handles AppListThread results on the thread that built AppUpdateView. Every handled code first
 * dismisses the progress dialog if it is still showing. What 1 shows a network-error toast, and
 * what 2 shows the server error text from msg.obj; both restore the "update all" label. What 3
 * gets the fetched list. If any item is Wi-Fi only, a dialog asks first: Cancel drops the list,
 * and Continue starts the batch through ContinueDialogClickListener. Otherwise the batch starts at
 * once.
 */
package com.nq.mam.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.nq.mam.app.MAMApp;
import com.nq.mam.service.AppDownloadService;
import com.nq.mam.appinstall.AppUtil;
import com.nq.mdm.R;
import com.nq.mdm.core.AppLogger;

import java.util.List;

final class UpdateHandler extends Handler
{
  final AppUpdateView owner;

  UpdateHandler(AppUpdateView owner)
  {
    this.owner = owner;
  }

  public final void dispatchMessage(Message msg)
  {
    AlertDialog dialog;
    switch (msg.what)
    {
    default:
      return;
    case 1:
      // Guarded because the dialog may be null, or already closed by the user's cancel.
      if (owner.progressDialog != null && owner.progressDialog.isShowing())
      {
        owner.progressDialog.dismiss();
      }
      Toast.makeText(owner.activity, owner.activity.getString(R.string.app_network_error), Toast.LENGTH_LONG).show();
      // Undoes the stop label that UpdateAllClickListener set when the fetch began.
      owner.updateAllButton.setText(owner.activity.getString(R.string.app_btn_update_all));
      return;
    case 2:
      if (owner.progressDialog != null && owner.progressDialog.isShowing())
      {
        owner.progressDialog.dismiss();
      }
      Toast.makeText(owner.activity, owner.activity.getString(R.string.app_return_val_error2) + msg.obj, Toast.LENGTH_LONG).show();
      owner.updateAllButton.setText(owner.activity.getString(R.string.app_btn_update_all));
      return;
    case 3:
      if (owner.progressDialog != null && owner.progressDialog.isShowing())
      {
        owner.progressDialog.dismiss();
      }
      // A null list starts nothing.
      if (msg.obj != null)
      {
        List list = (List)msg.obj;
        // AppUtil.hasWifiOnlyItem checks the list to decide whether the user must confirm before
        // downloading.
        if (AppUtil.hasWifiOnlyItem(owner.activity, list))
        {
          dialog = new AlertDialog.Builder(owner.activity).setTitle(R.string.wifi_download_tip_title).setMessage(R.string.wifi_download_tip_content).setNegativeButton(R.string.btn_cancel, new CancelDialogClickListener(this)).setPositiveButton(R.string.btn_continue, new ContinueDialogClickListener(this, list)).create();
          // Touching outside does not close it, so the user has to pick a button.
          dialog.setCanceledOnTouchOutside(false);
          dialog.show();
        }
        else
        {
          // Same steps as ContinueDialogClickListener; a change to one path should be made in the
          // other.
          owner.updating = true;
          MAMApp app = (MAMApp)owner.activity.getApplicationContext();
          // Clear before addAll, so the installing list holds exactly this batch.
          app.getInstallingList().clear();
          app.getInstallingList().addAll(list);
          Context context = owner.activity;
          AppLogger.debug("AppUtil", "startBatchUpdate ");
          Intent intent = new Intent(context, AppDownloadService.class);
          // Action 5 with isUpdate true starts the batch; UpdateAllClickListener later sends
          // action 6 to stop it.
          intent.putExtra("action", 5);
          intent.putExtra("isUpdate", true);
          context.startService(intent);
          Toast.makeText(owner.activity, owner.activity.getString(R.string.app_start_update), Toast.LENGTH_LONG).show();
        }
      }
    }
  }
}
