/*
 * Click listener that finishes the Google location activity it holds, closing that screen when its
 * view is tapped.
 */
package com.nq.mdm.activity;

import android.view.View;

final class LocationGoogleCloseListener implements View.OnClickListener {

	final LocationGoogleActivity activity;

	LocationGoogleCloseListener(LocationGoogleActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
