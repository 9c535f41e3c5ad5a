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

/**
 * Continue button of the wifi-only prompt. It starts the batch for the whole list, wifi-only apps
 * included.
 */
final class ContinueDialogClickListener
  implements DialogInterface.OnClickListener
{
  private final List apps;
  final UpdateHandler handler;

  ContinueDialogClickListener(UpdateHandler paramUpdateHandler, List paramList)
  {
    this.handler = paramUpdateHandler;
    this.apps = paramList;
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    AppUpdateView localAppUpdateView = this.handler.owner;
    localAppUpdateView.updating = true;
    MAMApp localMAMApp = (MAMApp)localAppUpdateView.activity.getApplicationContext();
    // This is the same start sequence as the non-wifi branch in UpdateHandler, so change both
    // together.
    localMAMApp.getInstallingList().clear();
    localMAMApp.getInstallingList().addAll(this.apps);
    Context localContext = localAppUpdateView.activity;
    AppLogger.debug("AppUtil", "startBatchUpdate ");
    Intent localIntent = new Intent(localContext, AppDownloadService.class);
    localIntent.putExtra("action", 5);
    localIntent.putExtra("isUpdate", true);
    localContext.startService(localIntent);
    Toast.makeText(localAppUpdateView.activity, localAppUpdateView.activity.getString(R.string.app_start_update), Toast.LENGTH_LONG).show();
  }
}
