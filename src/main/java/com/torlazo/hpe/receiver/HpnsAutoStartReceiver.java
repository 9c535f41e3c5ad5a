/*
 * Starts the push service through SDK.startService when the device finishes booting; any other
 * action is only logged, and a null context, intent or action is logged as an error and ignored.
 */
package com.torlazo.hpe.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torlazo.hpe.SDK;

import unnamed.HpnsLogger;

public class HpnsAutoStartReceiver extends BroadcastReceiver
{
	private static final String TAG = "HpnsAutoStartReceiver";

	@Override
	public void onReceive(Context a_context, Intent a_intent)
	{
		if (a_context == null)
		{
			HpnsLogger.error(TAG,
					"failed to auto start service beacause context is null!");
			return;
		}

		// Reading the action null-safely lets the next check reject a missing intent and a missing
		// action together.
		String action = a_intent == null ? null : a_intent.getAction();
		if (a_intent == null || action == null)
		{
			HpnsLogger.error(TAG,
					"failed to auto start service beacause intent is null!");
			return;
		}

		if (action.equals("android.intent.action.BOOT_COMPLETED"))
		{
			HpnsLogger.info(TAG, "autostart receiver receives action:"
					+ a_intent.getAction());
			SDK.startService(a_context);
		}
		else
		{
			HpnsLogger.info(TAG, "autostart receiver receives other action:"
					+ a_intent.getAction());
		}
	}
}
