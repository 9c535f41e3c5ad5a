/*
 * Posts status-bar notifications for finished downloads, app updates, new apps and documents, and
 * turns taps on app notifications back into broadcasts. Each kind has its own id: downloads use
 * id+10000, updates id+20000, new apps id+30000, document updates 40000 and new documents 50000. A
 * later notification of the same kind and id therefore replaces the earlier one. The same number
 * serves as the PendingIntent request code with FLAG_UPDATE_CURRENT, so different notifications
 * keep separate extras, while one that shares an id gets its extras updated.
 */
package com.nq.mam.appinstall;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.text.TextUtils;

import com.nq.mam.activity.AppDetailActivity;
import com.nq.mam.activity.AppInstallActivity;
import com.nq.mdm.R;
import com.nq.mdm.activity.MainTabActivity;
import com.nq.mdm.core.AppLogger;

public final class NotifyUtil
{
	/**
	 * Tapping opens AppInstallActivity with the id as a string, the package name and the version
	 * code; for id 5 the notification id is 10005.
	 */
	public final static void showInstallNotification(Context context, int id, String appName, String packageName, int versionCode)
	{
		AppLogger.debug("NotifyUtil", "step3: install apk");

		Intent intent = new Intent(context, AppInstallActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("id", new StringBuilder(String.valueOf(id)).toString());
		intent.putExtra("packageName", packageName);
		intent.putExtra("versionCode", versionCode);

		postIntentNotification(context, intent, id + 10000, appName + context.getString(R.string.app_download_finish_notify_ticker),
				context.getString(R.string.app_download_finish_notify_title), appName + context.getString(R.string.app_download_finish_notify_content));
	}

	/**
	 * Same setup as postIntentNotification but takes a ready-made PendingIntent, so document
	 * notifications can fire a broadcast instead of opening an activity.
	 */
	private static final void postPendingNotification(Context context, PendingIntent pendingIntent, int notificationId, String ticker, String contentTitle, String contentText)
	{
		Notification notification = new Notification(R.drawable.icon_app, ticker, System.currentTimeMillis());

		notification.flags = 17;

		notification.sound = RingtoneManager.getActualDefaultRingtoneUri(context, 2);
		AudioManager audioManager = (AudioManager) context.getSystemService("audio");
		if (audioManager.shouldVibrate(1))
		{
			notification.defaults |= 0x2;
		}
		notification.setLatestEventInfo(context, contentTitle, contentText, pendingIntent);

		NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");

		notificationManager.notify(notificationId, notification);
	}

	private static final void postIntentNotification(Context context, Intent intent, int notificationId, String ticker, String contentTitle, String contentText)
	{
		Notification notification = new Notification(R.drawable.icon_app, ticker, System.currentTimeMillis());

		notification.flags = 17;

		// Uses the device's actual default ringtone of the given type. Vibration is added to the
		// defaults only when the audio manager says it is due.
		notification.sound = RingtoneManager.getActualDefaultRingtoneUri(context, 2);
		AudioManager audioManager = (AudioManager) context.getSystemService("audio");
		if (audioManager.shouldVibrate(1))
		{
			notification.defaults |= 0x2;
		}
		PendingIntent contentIntent = null;
		// A null intent gives a notification with no tap action.
		if (intent != null)
		{
			contentIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);

		NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");

		notificationManager.notify(notificationId, notification);
	}

	public final static void showNewDocNotification(Context context, String docId, String ticker)
	{
		if (isMcmInstalled(context))
		{
			// The broadcast carries the document id and always reuses request code and
			// notification id 50000, so only one new-document notification exists at a time.
			Intent broadcastIntent = new Intent("com.nq.mdm.broadcast.newdoc");
			broadcastIntent.putExtra("id", docId);

			PendingIntent intent = PendingIntent.getBroadcast(context, 50000, broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			postPendingNotification(context, intent, 50000, ticker, ticker, "");
		}
	}

	public final static void showUpdateNotification(Context context, String appId, String ticker, String type)
	{
		// An empty appId gives 0, and a non-empty one must be numeric. Ids above 0 open
		// AppDetailActivity: "12" posts notification 20012. Ids of 0 or less open MainTabActivity
		// under the shared id 20000.
		int id = TextUtils.isEmpty(appId) ? 0 : Integer.valueOf(appId).intValue();
		if (id > 0)
		{
			Intent intent = new Intent(context, AppDetailActivity.class);

			intent.putExtra("id", String.valueOf(id));
			intent.putExtra("fromUpdateNotify", true);
			intent.putExtra("appType", type);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			postIntentNotification(context, intent, id + 20000, ticker, ticker, "");
		}
		else
		{
			Intent intent = new Intent(context, MainTabActivity.class);

			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("fromUpdateNotify", true);
			intent.putExtra("appType", type);

			postIntentNotification(context, intent, 20000, ticker, ticker, "");
		}
	}

	// Document notifications are only shown when the companion package is installed
	private static boolean isMcmInstalled(Context context)
	{
		boolean mcmInstalled = true;
		try
		{
			context.getPackageManager().getApplicationInfo("com.nq.mcm", PackageManager.GET_UNINSTALLED_PACKAGES);
		}
		catch (PackageManager.NameNotFoundException ex)
		{
			// Only NameNotFoundException makes the result false.
			mcmInstalled = false;
		}
		return mcmInstalled;
	}

	/**
	 * Returns true when the intent came from an update or new-app notification, and re-sends its
	 * appType as an appswitchtoupdate or appswitchtoapp broadcast. If both extras are set, only
	 * the update broadcast is sent.
	 */
	public static final boolean handleNotificationIntent(Context context, Intent intent)
	{
		boolean fromUpdateNotify = intent.getBooleanExtra("fromUpdateNotify", false);
		boolean fromNewAppNotify = intent.getBooleanExtra("fromNewAppNotify", false);
		AppLogger.debug("NotifyUtil", "fromUpdateNotify:" + fromUpdateNotify + ",fromNewAppNotify" + fromNewAppNotify);

		if ((fromUpdateNotify) || (fromNewAppNotify))
		{
			String type = intent.getStringExtra("appType");
			AppLogger.debug("NotifyUtil", "type:" + type);
			if (fromUpdateNotify)
			{
				Intent broadcastIntent = new Intent("com.nq.mam.broadcast.appswitchtoupdate");
				broadcastIntent.putExtra("appType", type);
				context.sendBroadcast(broadcastIntent);
			}
			else if (fromNewAppNotify)
			{
				Intent broadcastIntent = new Intent("com.nq.mam.broadcast.appswitchtoapp");
				broadcastIntent.putExtra("appType", type);
				context.sendBroadcast(broadcastIntent);
			}
			return true;
		}
		return false;
	}

	public final static void showDocUpdateNotification(Context context, String docId, String ticker)
	{
		if (isMcmInstalled(context))
		{
			// Mirrors showNewDocNotification with the docupdate action and the fixed id 40000.
			Intent broadcastIntent = new Intent("com.nq.mdm.broadcast.docupdate");
			broadcastIntent.putExtra("id", docId);

			PendingIntent intent = PendingIntent.getBroadcast(context, 40000, broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			postPendingNotification(context, intent, 40000, ticker, ticker, "");
		}
	}

	public final static void showNewAppNotification(Context context, String appId, String ticker, String type)
	{
		// Same id rule as showUpdateNotification, but it uses the 30000 range and the
		// fromNewAppNotify extra, so "12" becomes 30012.
		int id = TextUtils.isEmpty(appId) ? 0 : Integer.valueOf(appId).intValue();
		if (id > 0)
		{
			Intent intent = new Intent(context, AppDetailActivity.class);

			intent.putExtra("id", String.valueOf(id));
			intent.putExtra("fromNewAppNotify", true);
			intent.putExtra("appType", type);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			postIntentNotification(context, intent, id + 30000, ticker, ticker, "");
		}
		else
		{
			Intent intent = new Intent(context, MainTabActivity.class);

			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("fromNewAppNotify", true);
			intent.putExtra("appType", type);

			postIntentNotification(context, intent, 30000, ticker, ticker, "");
		}
	}
}
