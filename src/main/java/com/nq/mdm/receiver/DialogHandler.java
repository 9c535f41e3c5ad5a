package com.nq.mdm.receiver;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class DialogHandler extends Handler {

	final UninstallDialog dialog;

	DialogHandler(UninstallDialog uninstallDialog) {
		dialog = uninstallDialog;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg == null) {
			return;
		}

		String tipMsg = (String) msg.obj;
		if (msg.what == 1) {
			dialog.remove();
		} else if (msg.what == 0) {
			dialog.progressImage.clearAnimation();
			dialog.progressImage.setVisibility(View.GONE);
			dialog.okButton.setEnabled(true);
			dialog.ready = true;
			dialog.tipView.setVisibility(View.VISIBLE);
			dialog.tipView.setText(tipMsg);
		} else if (msg.what == 3) {
			dialog.progressImage.setVisibility(View.GONE);
			dialog.remove();
		}
	}
}
