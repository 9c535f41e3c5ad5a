/*
 * Continue button of the Wi-Fi warning dialog. It starts the batch update with the same steps as
 * UpdateHandler's direct path: it sets updating and replaces the app's installing list with the
 * fetched list. It then starts AppDownloadService with action 5 and isUpdate true and shows a
 * toast. Keep both paths in step when changing either.
 */
package com.nq.mam.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.nq.mam.app.MAMApp;
import com.nq.mam.service.AppDownloadService;
import com.nq.mdm.R;
import com.nq.mdm.core.AppLogger;

import java.util.List;

final class ContinueDialogClickListener
  implements DialogInterface.OnClickListener
{
  private final List apps;
  final UpdateHandler handler;

  ContinueDialogClickListener(UpdateHandler handler, List apps)
  {
    this.handler = handler;
    this.apps = apps;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    AppUpdateView owner = this.handler.owner;
    owner.updating = true;
    MAMApp app = (MAMApp)owner.activity.getApplicationContext();
    // Cleared first, so the installing list holds exactly this batch and nothing from an earlier
    // one.
    app.getInstallingList().clear();
    app.getInstallingList().addAll(this.apps);
    Context context = owner.activity;
    AppLogger.debug("AppUtil", "startBatchUpdate ");
    Intent intent = new Intent(context, AppDownloadService.class);
    // UpdateAllClickListener sends action 6 to the same service when the user stops the batch.
    intent.putExtra("action", 5);
    intent.putExtra("isUpdate", true);
    context.startService(intent);
    Toast.makeText(owner.activity, owner.activity.getString(R.string.app_start_update), Toast.LENGTH_LONG).show();
  }
}
