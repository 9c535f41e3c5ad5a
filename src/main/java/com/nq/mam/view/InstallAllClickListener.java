/*
 * Toggles batch install from the install-all button. While installing is set, a click sends action
 * 8 to AppDownloadService, restores the label and clears the flag. Otherwise it shows a cancelable
 * progress dialog, starts ApkUpdateQueryTask, whose result reaches InstallAllHandler, and relabels
 * the button to stop; installing is set later, when InstallAllHandler or WifiTipContinueListener
 * starts the install.
 */
package com.nq.mam.view;

import android.content.Context;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;

import com.nq.mam.service.AppDownloadService;
import com.nq.mdm.R;
import com.nq.mdm.core.StatsTracker;

final class InstallAllClickListener implements View.OnClickListener{
	final InstallAllController controller;
	InstallAllClickListener(InstallAllController controller){
		this.controller = controller;
	}
	@Override
	public void onClick(View v) {
		//取消安装
		if(controller.installing){
			StatsTracker.trackEvent(controller.activity, "click_mam_install_all_cancel");
			Context context = controller.activity;
			Intent intent = new Intent(context, AppDownloadService.class);
			intent.putExtra("action", 8);
			context.startService(intent);
			controller.installAllButton.setText(controller.activity.getString(R.string.app_btn_install_all));
			controller.installing = false;
		}else{
			StatsTracker.trackEvent(controller.activity, "click_mam_install_all");
			controller.progressDialog = ProgressDialog.show(controller.activity, 
					controller.activity.getString(R.string.app_loading_install_title), 
					controller.activity.getString(R.string.app_loading_install_context));
			controller.progressDialog.setCancelable(true);
			controller.progressDialog.setOnCancelListener(new InstallCancelListener(controller));
			// A new task per click is kept in loadTask so InstallCancelListener can stop it when
			// the dialog is cancelled.
			controller.loadTask = new ApkUpdateQueryTask(controller, controller.activity);
			controller.loadTask.start();
			controller.installAllButton.setText(controller.activity.getString(R.string.app_btn_stop_install));
		}
	}
}
