/*
 * Starts the batch install once the user accepts the Wi-Fi warning, repeating InstallAllHandler's
 * direct path: it sets installing, replaces the app-wide installed list with the queried apps,
 * sends action 7 with isUpdate false to AppDownloadService and shows a download-started toast.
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

final class WifiTipContinueListener implements DialogInterface.OnClickListener {
	final InstallAllHandler handler;
	private final List installList;
	WifiTipContinueListener(InstallAllHandler handler, List installList){
		this.handler = handler;
		this.installList = installList;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		handler.controller.installing = true;
		
		MAMApp app = (MAMApp)handler.controller.activity.getApplicationContext();
		// Cleared first so items from an earlier batch are not sent again.
		app.getInstalledList().clear();
		app.getInstalledList().addAll(installList);
		// 启动批量安装
		Context context = handler.controller.activity;
		AppLogger.debug("AppUtil", "startBatchInstall ");
		Intent intent = new Intent(context, AppDownloadService.class);
		intent.putExtra("action", 7);
		intent.putExtra("isUpdate", false);
		context.startService(intent);
		Toast.makeText(handler.controller.activity, 
				handler.controller.activity.getString(R.string.app_start_download),
				Toast.LENGTH_LONG).show();
	}
}
