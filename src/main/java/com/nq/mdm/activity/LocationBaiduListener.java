/*
 * General map SDK listener whose network-state and permission-state callbacks are both empty, so
 * those error codes arrive and are dropped.
 */
package com.nq.mdm.activity;

import com.baidu.mapapi.MKGeneralListener;

final class LocationBaiduListener implements MKGeneralListener {

	final LocationBaiduActivity activity;

	LocationBaiduListener(LocationBaiduActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onGetNetworkState(int error) {
	}

	@Override
	public final void onGetPermissionState(int error) {
	}
}
