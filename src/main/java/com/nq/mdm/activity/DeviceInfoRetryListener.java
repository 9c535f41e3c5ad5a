/*
 * Retry button listener that, through the handler's activity reference, asks the device info
 * activity to request traffic info again.
 */
package com.nq.mdm.activity;

import android.view.View;

final class DeviceInfoRetryListener implements View.OnClickListener {
	final DeviceInfoHandler handler;

	DeviceInfoRetryListener(final DeviceInfoHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void onClick(View v) {
		handler.activity.requestTrafficInfo();
	}
}
