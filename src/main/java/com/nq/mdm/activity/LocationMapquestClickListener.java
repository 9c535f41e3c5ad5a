/*
 * On click, it passes the value returned by the map controller's g() to a() on the object that the
 * map view's d() returns.
 */
package com.nq.mdm.activity;

import android.view.View;

final class LocationMapquestClickListener implements View.OnClickListener {
	
	final LocationMapquestActivity activity;

	LocationMapquestClickListener(LocationMapquestActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		com.solviren.android.maps.r location = activity.mapController.g();
		activity.mapView.d().a(location);
	}

}
