/*
 * One button with two roles, chosen by updating. While a batch runs, a click asks
 * AppDownloadService to stop it with action 6, restores the label and clears the flag. Otherwise a
 * click shows a cancelable progress dialog, starts AppListThread and relabels the button to stop.
 * The fetched list reaches UpdateHandler, which dismisses the dialog and starts the batch or asks
 * about Wi-Fi.
 */
package com.nq.mam.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.nq.mam.service.AppDownloadService;
import com.nq.mdm.R;
import com.nq.mdm.core.StatsTracker;

final class UpdateAllClickListener
  implements View.OnClickListener
{
  final AppUpdateView owner;

  UpdateAllClickListener(AppUpdateView owner)
  {
    this.owner = owner;
  }

  public final void onClick(View v)
  {
    if (this.owner.updating)
    {
      StatsTracker.trackEvent(this.owner.activity, "click_mam_update_all_cancel");
      Context context = this.owner.activity;
      Intent intent = new Intent(context, AppDownloadService.class);
      intent.putExtra("action", 6);
      context.startService(intent);
      this.owner.updateAllButton.setText(this.owner.activity.getString(R.string.app_btn_update_all));
      this.owner.updating = false;
      return;
    }
    StatsTracker.trackEvent(this.owner.activity, "click_mam_update_all");
    this.owner.progressDialog = ProgressDialog.show(this.owner.activity, this.owner.activity.getString(R.string.app_loading_update_title), this.owner.activity.getString(R.string.app_loading_update_context));
    // Cancelable, so the back key fires UpdateCancelListener, which stops the fetch thread.
    this.owner.progressDialog.setCancelable(true);
    this.owner.progressDialog.setOnCancelListener(new UpdateCancelListener(this.owner));
    this.owner.updateThread = new AppListThread(this.owner, this.owner.activity);
    this.owner.updateThread.start();
    // The label changes at once, but updating stays false until the batch is actually handed to
    // the service.
    this.owner.updateAllButton.setText(this.owner.activity.getString(R.string.app_btn_stop_update));
  }
}
