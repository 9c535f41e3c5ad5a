package com.nq.mam.view;

import android.content.DialogInterface;

final class InstallCancelListener implements DialogInterface.OnCancelListener {
	final InstallAllController controller;
	InstallCancelListener(InstallAllController controller){
		this.controller = controller;
	}
	@Override
	public final void onCancel(DialogInterface dialog) {
		// Only a task that is still alive is stopped. ApkUpdateQueryTask skips its network error
		// message when cancelled is set, so the label is put back here.
		if(controller.loadTask!=null && controller.loadTask.isAlive()){
			controller.loadTask.stopDownload();
			controller.clearSelection();
		}
	}
}
