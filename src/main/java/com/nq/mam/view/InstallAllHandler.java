/*
 * Turns ApkUpdateQueryTask's messages into UI on the thread that created it. Messages 1 and 2
 * dismiss the progress dialog, show a network or result error toast and restore the install-all
 * label. Message 3 dismisses the dialog and, for a non-null list, either asks for confirmation
 * when AppUtil finds a Wi-Fi-only item or starts the batch install at once.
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

/**
 * 处理网络查询返回结果
 *
 */
final class InstallAllHandler extends Handler{
	final InstallAllController controller;
	InstallAllHandler(InstallAllController controller){
		this.controller = controller;
	}
	@SuppressWarnings("unchecked")
	@Override
    public void dispatchMessage(Message msg) {
		// Codes other than 1, 2 and 3 are ignored.
		switch(msg.what){
		case 1:
			if(controller.progressDialog!=null && controller.progressDialog.isShowing())
				controller.progressDialog.dismiss();
			Toast.makeText(controller.activity, 
					controller.activity.getString(R.string.app_network_error), Toast.LENGTH_LONG).show();
			controller.installAllButton.setText(controller.activity.getString(R.string.app_btn_install_all));
			break;
		case 2:
			if(controller.progressDialog!=null && controller.progressDialog.isShowing())
				controller.progressDialog.dismiss();
			// msg.obj holds the result-code text, which is appended to the error prefix.
			Toast.makeText(controller.activity, 
					new StringBuilder(controller.activity.getString(R.string.app_return_val_error2)).append(msg.obj).toString(),
					Toast.LENGTH_LONG).show();
			controller.installAllButton.setText(controller.activity.getString(R.string.app_btn_install_all));
			break;
		case 3:
			if(controller.progressDialog!=null && controller.progressDialog.isShowing())
				controller.progressDialog.dismiss();
			if(msg.obj != null){
				final List installList = (List)msg.obj;

				if (AppUtil.hasWifiOnlyItem(controller.activity, installList)) {
					AlertDialog dialog = new AlertDialog.Builder(controller.activity)
							.setTitle(R.string.wifi_download_tip_title)
							.setMessage(R.string.wifi_download_tip_content)
							.setNegativeButton(R.string.btn_cancel,
									new WifiTipCancelListener(this))
							.setPositiveButton(R.string.btn_continue, 
									new WifiTipContinueListener(this, installList))
							.create();
					// Touching outside the dialog does not dismiss it, so one of its two buttons
					// decides.
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
				} else {
					// Same start sequence as WifiTipContinueListener; installing is set so the
					// next button click cancels instead of querying again.
					controller.installing = true;
					
					MAMApp app = (MAMApp)controller.activity.getApplicationContext();
					// The shared installed list is replaced by this batch before the service is
					// started with action 7.
					app.getInstalledList().clear();
					app.getInstalledList().addAll(installList);
					// 启动批量安装
					Context context = controller.activity;
					AppLogger.debug("AppUtil", "startBatchInstall ");
					Intent intent = new Intent(context, AppDownloadService.class);
					intent.putExtra("action", 7);
					intent.putExtra("isUpdate", false);
					context.startService(intent);
					Toast.makeText(controller.activity, 
							controller.activity.getString(R.string.app_start_download),
							Toast.LENGTH_LONG).show();
				}
			}
			break;
		}
	}
}
