package com.nq.mdm.activity;

import android.content.DialogInterface;

final class CancelClickListener implements
		android.content.DialogInterface.OnClickListener {
	
	final RegisterActivity activity;

	CancelClickListener(RegisterActivity registeractivity) {
		super();
		this.activity = registeractivity;
	}

	public final void onClick(DialogInterface dialoginterface, int i) {
		// Uses cancel rather than dismiss, so the dialog's cancel listener also runs.
		dialoginterface.cancel();
	}
}
