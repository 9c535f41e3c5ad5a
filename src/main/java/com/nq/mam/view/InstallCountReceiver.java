/*
 * Shows the install controls and button when the toinstallappnum broadcast reports a nonzero num,
 * and hides both when num is 0 or missing.
 */
package com.nq.mam.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

final class InstallCountReceiver extends BroadcastReceiver {
	final InstallAllController controller;
	InstallCountReceiver(InstallAllController controller){
		this.controller = controller;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		int count = intent.getIntExtra("num", 0);
		if(count==0){
			controller.hideInstallCtrl();
			controller.installAllButton.setVisibility(View.GONE);
		}else{
			controller.showInstallCtrl();
			controller.installAllButton.setVisibility(View.VISIBLE);
		}
	}
	
}
