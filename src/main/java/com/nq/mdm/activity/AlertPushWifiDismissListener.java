/*
 * Dialog button handler that closes the tip activity without installing anything, whichever dialog
 * or button fired it.
 */
package com.nq.mdm.activity;

import android.content.DialogInterface;

final class AlertPushWifiDismissListener implements DialogInterface.OnClickListener
{
	final AlertPushWifiTipActivity activity;
	AlertPushWifiDismissListener(AlertPushWifiTipActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}

}
