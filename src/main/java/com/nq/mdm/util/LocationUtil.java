/*
 * Computes great-circle distance between two coordinates and applies a NetworkConfig to the
 * location settings in SharedPrefs. applyMapConfig checks the map type and interval, stores
 * interval and distance through saveLocationValue, and, when the map type or interval differs from
 * the stored ones, saves the new type, sets default_locate_open, restarts the locate timer and
 * broadcasts the change.
 */
package com.nq.mdm.util;

import android.content.Context;
import android.content.Intent;

import com.nq.mdm.core.AppLogger;
import com.nq.mdm.core.DeviceConstants;
import com.nq.mdm.data.app.NetworkConfig;
import com.nq.mdm.service.AlarmTimers;

public final class LocationUtil {

	private static String TAG = "LocationUtil";

	private static double toRadians(double degree) {
		return Math.PI * degree / 180;

	}

	/**
	 * Haversine formula on a sphere; each point is passed longitude first, then latitude.
	 */
	public static double haversineDistance(double lng1, double lat1, double lng2, double lat2) {

		double toRadianLat1 = toRadians(lat1);
		double toRadianLat2 = toRadians(lat2);
		double a = toRadianLat1 - toRadianLat2;
		double b = toRadians(lng1) - toRadians(lng2);
		// a and b are the latitude and longitude differences in radians, and the result is the
		// central angle between the points.
		double distance = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(toRadianLat1) * Math.cos(toRadianLat2) * Math.pow(Math.sin(b / 2), 2)));
		// Multiplying the central angle by the radius constant gives the arc length in that
		// constant's unit.
		distance = distance * 6378137;
		return distance;
	}

	public static void applyMapConfig(Context context, SharedPrefs preferences, NetworkConfig networkConfig) {

		if (networkConfig == null) {
			return;
		}

		int preMapType = preferences.getInt("map_view_type_key");
		int curMapType = networkConfig.mode;
		// A map type of zero or below returns before any preference is written.
		if (curMapType <= 0) {
			AppLogger.debug(TAG, "MapTypeError,value can not below 0,curMapType = " + curMapType);
			return;
		}

		AppLogger.debug(TAG, "curMapType = " + curMapType + ", pre mapType = " + preMapType);

		String oldLocationInterval = preferences.getString("location_time_interval");
		double preLocInterval = 0.0;
		// An empty stored interval counts as 0.0, so any positive new interval differs from it.
		if (oldLocationInterval.length() > 0) {
			preLocInterval = Double.valueOf(oldLocationInterval);
		}

		int curlocInterval = networkConfig.authType;
		// An interval at or below DeviceConstants.defaultRatio also returns early, skipping the
		// stores and the restart.
		if (curlocInterval <= DeviceConstants.defaultRatio) {
			AppLogger.debug(TAG, "locIntervalError,value can not below 1.0,curlocInterval = " + curlocInterval);
			return;
		}

		AppLogger.debug(TAG, "LocationInterval = " + curlocInterval + ", oldLocationInterval = " + oldLocationInterval);

		saveLocationValue(preferences, "location_time_interval", curlocInterval, DeviceConstants.timeoutSeconds);
		saveLocationValue(preferences, "location_distance", networkConfig.connType, DeviceConstants.maxRatio);

		// preLocInterval was read before saveLocationValue overwrote that key, so this compares
		// the new interval with the previously stored one.
		if (curMapType != preMapType || (curlocInterval != preLocInterval && curlocInterval > 0)) {
			preferences.putInt("map_view_type_key", curMapType);
			preferences.putBoolean("default_locate_open", true);
			AppLogger.debug(TAG, "restart location timer");
			AlarmTimers.getInstance().startTimer(context.getApplicationContext(), "locate");
			// announce that the location config changed
			context.sendBroadcast(new Intent("com.nq.mdm.broadcast.locconfigchanged"));
		}

	}

	// check location value, set default location value
	private static void saveLocationValue(SharedPrefs preferences, String locationKey, int value, double dValue) {
		// Keys are compared with ==, which matches here because both calls pass string literals
		// and identical literals are the same interned object; an interval of zero or below, or a
		// distance of -1, stores the given default instead.
		if ((locationKey == "location_time_interval" && value <= 0) || (locationKey == "location_distance" && value == -1)) {
			preferences.putString(locationKey, String.valueOf(dValue));
		} else {
			String strValue = String.valueOf(value);
			// Any other negative value, such as a distance of -2, leaves the stored value
			// unchanged.
			if (value >= 0) {
				preferences.putString(locationKey, strValue);
			}
		}
	}
}
