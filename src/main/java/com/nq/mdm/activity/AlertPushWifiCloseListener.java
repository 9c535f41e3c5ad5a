/*
 * Dialog button handler that only finishes the owning tip activity; the dialog and the button
 * index are ignored.
 */
package com.nq.mdm.activity;

import android.content.DialogInterface;

final class AlertPushWifiCloseListener implements DialogInterface.OnClickListener
{
	final AlertPushWifiTipActivity activity;
	AlertPushWifiCloseListener(AlertPushWifiTipActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}

}
