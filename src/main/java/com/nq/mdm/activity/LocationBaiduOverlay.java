/*
 * My-location overlay for the Baidu map view. Its tap handler reports every tap on the marker as
 * handled and does nothing else.
 */
package com.nq.mdm.activity;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;

public final class LocationBaiduOverlay extends MyLocationOverlay {

	final LocationBaiduActivity activity;

	public LocationBaiduOverlay(LocationBaiduActivity activity, MapView mapView) {
		super(mapView);
		this.activity = activity;
	}

	@Override
	protected final boolean dispatchTap() {
		return true;
	}
}
