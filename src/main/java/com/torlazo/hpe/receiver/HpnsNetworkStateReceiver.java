/*
 * Reacts to connectivity changes by encoding network and wifi state into an int flag and passing
 * it to Service.engineAdapter, with a 3 second debounce per direction. Background data changes are
 * accepted but ignored, and any other action is logged as an error.
 */
package com.torlazo.hpe.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torlazo.hpe.Service;

import java.util.Timer;

import unnamed.HpnsCommonUtils;
import unnamed.HpnsLogger;
import unnamed.NetworkStateEnableATask;
import unnamed.NetworkStateEnableBTask;
import unnamed.StatisticsInfo;

public class HpnsNetworkStateReceiver extends BroadcastReceiver
{
	public static final String TAG = "HpnsNetworkStateReceiver";
	/**
	 * Each flag is cleared when a timer task for that direction is scheduled; nothing in this
	 * class sets it back to true, so later events in that direction are dropped until something
	 * else does.
	 */
	public static boolean canScheduleUp = true;
	public static boolean canScheduleDown = true;

	@Override
	public void onReceive(Context a_context, Intent a_intent)
	{
		if (a_context == null)
		{
			HpnsLogger.error(TAG, "onReceive | context is null!");
			return;
		}

		if (a_intent == null || a_intent.getAction() == null)
		{
			HpnsLogger.error(TAG, "onReceive | intent/action is null!");
			return;
		}

		boolean isNetworkActive = HpnsCommonUtils.isNetworkActive(a_context);
		boolean isWifiConnected = HpnsCommonUtils.isWifiConnected(a_context);
		int needProcess = 1;

		if ("android.net.conn.BACKGROUND_DATA_SETTING_CHANGED"
				.equals(a_intent.getAction()))
		{
			// background data setting changes need no handling
		}
		else if ("android.net.conn.CONNECTIVITY_CHANGE".equals(a_intent
				.getAction()))
		{
			int flag = getFlag(a_context, isNetworkActive, isWifiConnected);

			HpnsLogger.info(TAG, "CONNECTIVITY_CHANGE isNetworkActive:"
					+ (isNetworkActive ? 1 : 0) + " isWifiConnected:"
					+ (isWifiConnected ? 1 : 0));
			
			if (isNetworkActive)
			{
				if (canScheduleUp)
				{
					canScheduleUp = false;
					// A daemon Timer thread does not keep the process alive; the task runs once
					// after 3000 ms.
					Timer timeUp = new Timer(true);
					timeUp.schedule(new NetworkStateEnableATask(), 3000L);
				}
				else
				{
					needProcess = 0;
				}
			}
			else
			{
				if (canScheduleDown)
				{
					canScheduleDown = false;
					Timer timeDown = new Timer(true);
					timeDown.schedule(new NetworkStateEnableBTask(), 3000L);
				}
				else
				{
					needProcess = 0;
				}
			}

			// Dropped events return before the engine is told, so only the first change in each
			// direction reaches it.
			if (needProcess == 0)
			{
				HpnsLogger.info(TAG,
						"HpnsNetworkStateReceiver get needless CONNECTIVITY_ACTION");
				return;
			}

			// With no engine adapter the change is discarded and not counted, yet the debounce
			// flag stays cleared.
			if (Service.engineAdapter != null)
			{
				Service.engineAdapter.nmsProcessNetworkStatechanged(flag);
				StatisticsInfo.netChangeTime++;
			}
		}
		else
		{
			HpnsLogger.error(TAG, "onReceive | action is UNKNOWN!");
			return;
		}
	}

	/**
	 * Flag layout: high half 1 = network active, 2 = inactive;
	 * low half 1 = wifi connected, 2 = wifi not connected.
	 */
	private int getFlag(Context a_context, boolean isNetworkActive,
			boolean isWifiConnected)
	{
		// The fallback 1 is returned only for a null context, which onReceive already rules out.
		int flag = 1;

		if (a_context == null)
		{
			HpnsLogger.error(TAG, "getFlag | context is null!");
			return flag;
		}

		if (isNetworkActive)
		{
			if (isWifiConnected)
			{
				HpnsLogger.info(TAG, "SetGPRSAlwaysOff | ignore");
				HpnsLogger.info(TAG, "SetWifiAlwaysOn | ignore");
				// 65537 is 0x00010001, high half 1 and low half 1; likewise 65538 = 0x00010002,
				// 131073 = 0x00020001 and 131074 = 0x00020002.
				flag = 65537;
			}
			else
			{
				HpnsLogger.info(TAG, "SetWifiAlwaysOff | ignore");
				HpnsLogger.info(TAG, "SetGPRSAlwaysOn | ignore");
				flag = 65538;
			}
		}
		else
		{
			if (isWifiConnected)
			{
				flag = 131073;
			}
			else
			{
				flag = 131074;
			}
			HpnsLogger.info(TAG, "SetWifiAlwaysOff | ignore");
			HpnsLogger.info(TAG, "SetGPRSAlwaysOff | ignore");
		}
		HpnsLogger.info(TAG, "getFlag | flag=" + flag);

		return flag;
	}
}
