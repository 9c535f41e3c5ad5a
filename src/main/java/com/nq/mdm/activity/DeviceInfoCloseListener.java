/*
 * Click listener that finishes the device info activity it holds, so tapping its view closes that
 * screen.
 */
package com.nq.mdm.activity;

import android.view.View;

final class DeviceInfoCloseListener implements View.OnClickListener {

	final DeviceInfoActivity activity;

	DeviceInfoCloseListener(DeviceInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
