/*
 * Locate button listener. It starts the location client before requesting a fix because
 * LocationBaiduReceiver stops the client after every location it receives.
 */
package com.nq.mdm.activity;

import android.view.View;

final class LocationBaiduLocateListener implements View.OnClickListener {

	final LocationBaiduActivity activity;

	LocationBaiduLocateListener(LocationBaiduActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.locationClient.start();
		activity.locationClient.requestLocation();
	}
}
