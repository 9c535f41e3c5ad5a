/*
 * Dialog button listener that closes the dialog whose button was pressed and does nothing else,
 * whichever button it is.
 */
package com.nq.mdm.activity;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {

	final HomeActivity activity;

	DialogDismissListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
