/*
 * When the user unlocks the device (USER_PRESENT), refreshes the push engine through
 * SDK.manualRefresh if Service.engineAdapter exists, or starts the service otherwise; other
 * actions are only logged and null input is logged as an error.
 */
package com.torlazo.hpe.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torlazo.hpe.SDK;
import com.torlazo.hpe.Service;

import unnamed.HpnsLogger;

public class HpnsUserPresentReceiver extends BroadcastReceiver
{
	private static final String TAG = "HpnsUserPresentReceiver";

	@Override
	public void onReceive(Context a_context, Intent a_intent)
	{
		if (a_context == null)
		{
			HpnsLogger.error(TAG,
					"HpnsUserPresentReceiver failed beacause context is null!");
			return;
		}

		String action = a_intent == null ? null : a_intent.getAction();
		if (a_intent == null || action == null)
		{
			HpnsLogger.error(TAG,
					"USER_PRESENT failed beacause intent is null!");
			return;
		}

		if (action.equals("android.intent.action.USER_PRESENT"))
		{
			HpnsLogger.info(TAG, "receives action:"
					+ a_intent.getAction());
			// A non-null engineAdapter is taken as a running engine, so it is refreshed rather
			// than the service being started again.
			if (Service.engineAdapter != null)
			{
				SDK.manualRefresh(a_context);
			}
			else
			{
				SDK.startService(a_context);
			}
		}
		else
		{
			HpnsLogger.info(TAG, "receiver receives other action:"
					+ a_intent.getAction());
		}
	}
}
