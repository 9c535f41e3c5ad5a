/*
 * Cancels the Wi-Fi warning dialog without starting the batch install.
 */
package com.nq.mam.view;

import android.content.DialogInterface;

final class WifiTipCancelListener implements DialogInterface.OnClickListener {
	final InstallAllHandler handler;
	WifiTipCancelListener(InstallAllHandler handler){
		this.handler = handler;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
