/*
 * Dismisses the clicked dialog through cancel(), so a cancel listener set on that dialog also
 * runs.
 */
package com.nq.mdm.activity;

import android.content.DialogInterface;

final class CancelClickListener implements
		android.content.DialogInterface.OnClickListener {
	
	final RegisterActivity activity;

	CancelClickListener(RegisterActivity registerActivity) {
		super();
		this.activity = registerActivity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
