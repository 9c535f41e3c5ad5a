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
	public final void handleMessage(Message paramMessage) {
		if (paramMessage == null) {
			return;
		}

		String tipMsg = (String) paramMessage.obj;
		if (paramMessage.what == 1) {
			dialog.remove();
		} else if (paramMessage.what == 0) {
			dialog.progressImage.clearAnimation();
			dialog.progressImage.setVisibility(View.GONE);
			dialog.okButton.setEnabled(true);
			dialog.ready = true;
			dialog.tipView.setVisibility(View.VISIBLE);
			dialog.tipView.setText(tipMsg);
		} else if (paramMessage.what == 3) {
			dialog.progressImage.setVisibility(View.GONE);
			dialog.remove();
		}
	}
}
