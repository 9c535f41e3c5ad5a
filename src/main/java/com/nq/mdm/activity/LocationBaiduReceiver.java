/*
 * Receives Baidu location fixes and copies each one into the activity's location data. It then
 * moves the overlay and the map to the new point and caches the fix.
 */
package com.nq.mdm.activity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public final class LocationBaiduReceiver implements BDLocationListener {

	final LocationBaiduActivity activity;

	public LocationBaiduReceiver(LocationBaiduActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceiveLocation(BDLocation location) {
		if (location == null) {
			return;
		}
		// The client is stopped after each fix, so every locate click yields a single update.
		activity.locationClient.stop();
		activity.locationData.latitude = location.getLatitude();
		activity.locationData.longitude = location.getLongitude();
		activity.locationData.accuracy = location.getRadius();
		activity.locationData.direction = location.getDerect();
		activity.overlay.setData(activity.locationData);
		activity.mapView.refresh();
		// GeoPoint takes integer microdegrees, so latitude 39.915 becomes 39915000 and the cast
		// drops any smaller fraction.
		activity.mapController.animateTo(new GeoPoint(
				(int) (activity.locationData.latitude * 1e6),
				(int) (activity.locationData.longitude * 1e6)));
		LocationBaiduActivity.cacheLocation(activity.getApplicationContext(), location);

	}

	/**
	 * Point-of-interest results are ignored.
	 */
	@Override
	public final void onReceivePoi(BDLocation poiLocation) {
	}
}
