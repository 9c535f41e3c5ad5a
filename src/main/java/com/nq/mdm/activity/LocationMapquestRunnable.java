/*
 * Repeats the click listener's g()-to-d().a() step and then calls d().a() with no argument. Next
 * it passes the controller to e().add, calls the controller's b(), and caches the value from g().
 */
package com.nq.mdm.activity;

final class LocationMapquestRunnable implements Runnable {
	
	final LocationMapquestActivity activity;

	LocationMapquestRunnable(LocationMapquestActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		com.solviren.android.maps.r location = activity.mapController.g();
		activity.mapView.d().a(location);
		activity.mapView.d().a();
		activity.mapView.e().add(activity.mapController);
		activity.mapController.b();
		activity.cacheLocation(location);
	}
}
