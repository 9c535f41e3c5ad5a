/*
 * Tracks which package acts as master for the HPNS service and adjusts the local Service to match.
 * A master-changed broadcast either makes this app reconnect, when it is the named master, or
 * hands over to a newer master by storing its name and stopping the local Service. When the stored
 * master package is removed, the local service is started again and told to reconnect.
 */
package com.torlazo.hpe.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.torlazo.hpe.SDK;
import com.torlazo.hpe.Service;

import unnamed.HpnsCommonUtils;
import unnamed.HpnsLogger;

public class HpnsPackageReceiver extends BroadcastReceiver
{
	public static final String TAG = "HpnsPackageReceiver";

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

		String action = a_intent.getAction();
		HpnsLogger.info(TAG, a_context, "onReceive | action: " + action);

		if ("com.nq.hpns.android.intent.MASTERCHANGED".equals(action))
		{
			// getStringExtra returns null when type is absent, so only an explicit "old" skips the
			// command.
			if (!"old".equals(a_intent.getStringExtra("type")))
			{
				doChangedMasterService(a_context, a_intent);
			}
		}
		else if ("android.intent.action.PACKAGE_REMOVED".equals(action))
		{
			doPackageReplacedOrRemoved(a_context, a_intent);
		}
		else
		{
			HpnsLogger.error(TAG, "onReceive | action is UNKNOWN!");
			return;
		}
	}

	private static void sendReconnectIntent(Context a_context)
	{
		if (a_context == null)
		{
			HpnsLogger.error(TAG, "reConnectIntent | context is null!");
			return;
		}

		Intent reConnectIntent = new Intent(
				"com.nq.hpns.android.intent.RECONNECT");
		// setPackage limits the intent to this app's own services; the extras name this package
		// and a delayTime of 10.
		reConnectIntent.setPackage(a_context.getPackageName());
		reConnectIntent.putExtra("packageName", a_context.getPackageName());
		reConnectIntent.putExtra("delayTime", 10);
		a_context.startService(reConnectIntent);
		HpnsLogger.info(TAG, a_context,
				"reConnectIntent | startService, action=com.nq.hpns.android.intent.RECONNECT");
	}

	/**
	 * Master Changed
	 * 接收某程序MasterService变化的命令。
	 * 
	 * @param a_intent
	 *            Intent
	 */
	private static void doChangedMasterService(Context a_context,
			Intent a_intent)
	{
		if (a_context == null || a_intent == null)
		{
			HpnsLogger.error(TAG, a_context,
					"doChangedMasterService | param is error!");
			return;
		}

		Bundle extras = a_intent.getExtras();
		if (extras == null)
		{
			HpnsLogger.error(TAG, a_context,
					"doChangedMasterService | bundle is null!");
			return;
		}
		String masterPackageName = extras
				.getString("master");
		if (TextUtils.isEmpty(masterPackageName))
		{
			HpnsLogger.error(TAG, a_context,
					"doChangedMasterService | masterPackageName is empty");
			return;
		}

		String currentPackageName = a_context.getPackageName();
		if (TextUtils.isEmpty(currentPackageName))
		{
			HpnsLogger.error(TAG, a_context,
					"doChangedMasterService | currentPackageName is empty");
			return;
		}

		// getInt returns 0 for a missing key, so an absent version fails the next check.
		final int masterPackageVersion = extras.getInt("version");
		if (masterPackageVersion <= 0)
		{
			HpnsLogger.error(TAG, a_context,
					"doChangedMasterService | masterPackageVersion <= 0");
			return;
		}

		// When this app is itself the new master its service stays up and is only asked to
		// reconnect.
		if (currentPackageName.equals(masterPackageName))
		{
			HpnsLogger.error(TAG, a_context,
					"doChangedMasterService | reConnectIntent");
			sendReconnectIntent(a_context);
		}
		else
		{
			// Only a master at least as new as this service's version 10 takes over: version 10 or
			// 12 stops the local Service, version 9 is ignored.
			int curServiceVersion = 10;
			if (masterPackageVersion >= curServiceVersion)
			{
				HpnsLogger.info(TAG, a_context,
						"master package changed to " + masterPackageName + ":"
								+ masterPackageVersion);
				// The name is stored first so that a later PACKAGE_REMOVED for that package
				// matches getMasterPackageName.
				HpnsCommonUtils.storeMasterPackageName(a_context,
						masterPackageName);

				/**
				 * another HPNS package became master, stop the current Service.
				 */
				Service.onMasterChanged(a_context);
				a_context.stopService(new Intent(a_context, Service.class));
			}
			else
			{
				HpnsLogger.info(TAG, a_context, "master package  "
						+ masterPackageName + ":" + masterPackageVersion
						+ " is older than current:" + curServiceVersion
						+ ", ignore master-changed command");
			}
		}
	}

	/**
	 * 被删除
	 * 
	 * @param a_intent
	 *            Intent
	 */
	private static void doPackageReplacedOrRemoved(Context a_context,
			Intent a_intent)
	{
		// For a package: URI the scheme-specific part is the package name; without it there is
		// nothing to compare, so the broadcast is ignored.
		if (a_intent.getData() == null
				|| a_intent.getData().getSchemeSpecificPart() == null)
		{
			return;
		}

		String currentPackageName = a_context.getPackageName();
		String masterPackageName = HpnsCommonUtils
				.getMasterPackageName(a_context);
		String packageName = a_intent.getData().getSchemeSpecificPart();

		// Removal of this app itself or of a non-master package is only logged.
		if (packageName.equals(currentPackageName))
		{
			HpnsLogger.info(TAG, a_context, "currentPackageName is removed.");
		}
		else if (packageName.equals(masterPackageName))
		{
			HpnsLogger.info(TAG, a_context, "masterPackageName is removed.");

			// Service is notified first, then the local service is started and sent the reconnect
			// intent, so it runs again once the master is gone.
			Service.onMasterRemoved(a_context);

			SDK.startService(a_context);
			
			sendReconnectIntent(a_context);
		}
		else
		{
			HpnsLogger.info(TAG, a_context, "otherPackageName is removed.");
		}
	}
}
