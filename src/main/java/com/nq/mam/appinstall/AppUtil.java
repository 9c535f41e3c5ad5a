/*
 * Routes app install, uninstall and download requests either to background services and threads or
 * to user-facing activities. Results go out as ordered broadcasts on the appinstallstatus and
 * appuninstallstatus actions. Downloads go through AppDownloadService, optionally after a Wi-Fi
 * prompt. Install dispatch reads a per-package entry from the application's extras map, while
 * uninstall records an entry in its states map that the failure path removes again. installApp2
 * and uninstallApp are synchronized on the class, so their dispatch steps never interleave.
 */
package com.nq.mam.appinstall;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.widget.Toast;

import com.nq.mam.activity.AppInstallActivity;
import com.nq.mam.activity.AppUninstallActivity;
import com.nq.mam.app.MAMApp;
import com.nq.mam.download.DownloadPaths;
import com.nq.mam.service.AppDownloadService;
import com.nq.mam.service.AppStatusSyncService;
import com.nq.mdm.R;
import com.nq.mdm.activity.helper.LocalDataManager;
import com.nq.mdm.core.AppLogger;
import com.nq.mdm.data.app.AppInfo;
import com.nq.mdm.knox.container.KnoxManager;
import com.nq.mdm.model.AppEntryModel;
import com.nq.mdm.util.DeviceUtil;
import com.nq.mdm.util.StrategyUtil;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public final class AppUtil
{

	/**
	 * Unlike startDownload, this sends the URL, version code, class and the AppInfo flags under
	 * "inKnox", and sets appForceInstall. The name is always empty and isUpdate is always false.
	 */
	public static final void forceInstallApp(Context context, AppInfo appInfo)
	{
		AppLogger.debug("AppUtil", "force install file,appId:" + appInfo.appId + ",packageName:" + appInfo.packageName + ",url:" + appInfo.url + ",version:" + appInfo.version);

		Intent intent = new Intent(context, AppDownloadService.class);

		intent.putExtra("id", new StringBuilder(String.valueOf(appInfo.appId)).toString());
		intent.putExtra("name", "");
		intent.putExtra("url", appInfo.url);
		intent.putExtra("versionCode", appInfo.versionCode);
		intent.putExtra("packageName", appInfo.packageName);
		intent.putExtra("action", 1);
		intent.putExtra("isUpdate", false);
		intent.putExtra("class", appInfo.appClass);
		intent.putExtra("inKnox", appInfo.flags);
		intent.putExtra("appForceInstall", true);

		context.startService(intent);
	}

	public static final void openApp(Context context, String packageName)
	{
		Intent intent = new Intent();

		// The launch intent replaces the empty one created above. Any exception from starting it
		// is logged and shown as a toast instead of propagating.
		intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		try
		{
			context.startActivity(intent);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			AppLogger.error("AppUtil", e.toString());
			Toast.makeText(context, context.getString(R.string.app_open_error), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Callers here send 7 after a Knox install and 10 after a failed install.
	 */
	public static void syncAppStatus(Context context, String id, int appStatus)
	{
		Intent intent = new Intent(context, AppStatusSyncService.class);
		intent.putExtra("id", id);
		intent.putExtra("appStatus", appStatus);
		context.startService(intent);
	}

	/**
	 * Requires an AppEntryModel stored under packageName in the extras map: its state field is
	 * read as the version code, and a priority of 1 selects the Knox container. The class lock
	 * covers only the dispatch, because the silent install runs on an InstallAppThread.
	 */
	public final static synchronized void installApp2(Context context, String id, String packageName)
	{
		AppLogger.debug("AppUtil", "installApp('" + id + "','" + packageName + "')");

		MAMApp app = (MAMApp) context.getApplicationContext();
		AppEntryModel states = (AppEntryModel) app.getExtras().get(packageName);

		int versionCode = states.state;
		boolean inKnox = states.priority == 1;

		AppLogger.debug("AppUtil", "versionCode:" + versionCode + ",inKnox:" + inKnox);

		// Silent install through the MDM service or into the Knox container; otherwise ask the user
		if ((app.hasMdmService()) || (inKnox))
		{
			InstallAppThread installThread = new InstallAppThread(inKnox, context, packageName, id, app);

			installThread.start();
		}
		else
		{
			// NEW_TASK is set because the context may not be an activity.
			Intent intent = new Intent(context, AppInstallActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("id", id);
			intent.putExtra("packageName", packageName);
			intent.putExtra("versionCode", versionCode);
			context.startActivity(intent);
		}
	}

	public static final void downloadFile(Context context, String id, String name, String packageName, boolean isUpdate, String wifiDownload)
	{
		AppLogger.debug("AppUtil", "download file,fileId:" + id + ",name:" + name + ",packageName:" + packageName + ", wifiDownload=" + wifiDownload);

		// wifiDownload must be a numeric string. Only "1" without connected Wi-Fi shows the
		// prompt: "1" on mobile data asks first, while "0", or "1" on Wi-Fi, downloads at once.
		int downloadType = Integer.parseInt(wifiDownload);
		if ((downloadType == 1) && (!isWifiConnected(context)))
		{
			AlertDialog dialog = new AlertDialog.Builder(context).setTitle(R.string.wifi_download_tip_title).setMessage(R.string.wifi_download_tip_content)
					.setNegativeButton(R.string.btn_cancel, new CancelClickListener())
					.setPositiveButton(R.string.btn_continue, new ContinueDownloadListener(context, id, name, packageName, isUpdate)).create();
			// The dialog closes only through its buttons; continue calls startDownload with the
			// same arguments.
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
		else
		{
			startDownload(context, id, name, packageName, isUpdate);
		}
	}

	/**
	 * Broadcasts success first. Knox installs then also sync status 7, and finally the downloaded
	 * file named after the id is deleted if present.
	 */
	public final static void onInstallSuccess(Context context, String id, boolean inKnox)
	{
		Intent i = new Intent("com.nq.mam.broadcast.appinstallstatus");
		i.putExtra("id", id);
		i.putExtra("success", true);
		context.sendOrderedBroadcast(i, null);

		if (inKnox)
		{
			syncAppStatus(context, id, 7);
		}

		File apk = new File(DownloadPaths.directory + id + ".apk");
		if (apk.exists())
		{
			AppLogger.debug("AppUtil", "安装成功，删除文件：" + id + ".apk " + apk.delete());
		}
	}

	/**
	 * Null or empty arrays do nothing and null elements are skipped.
	 */
	public static void installAll(Context context, AppInfo[] appInfos)
	{
		if ((appInfos != null) && (appInfos.length > 0))
		{
			for (AppInfo appInfo : appInfos)
			{
				if (appInfo != null)
				{
					forceInstallApp(context, appInfo);
				}
			}
		}
	}

	/**
	 * Returns true as soon as any network whose type name is exactly "WIFI" is connected. Returns
	 * false when the manager or the list is missing.
	 */
	public static boolean isWifiConnected(Context context)
	{
		boolean isWifiConnected = false;
		ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext().getSystemService("connectivity");
		if (manager != null)
		{
			NetworkInfo[] info = manager.getAllNetworkInfo();
			if (info != null)
			{
				for (int i = 0; i < info.length; i++)
				{
					if ((info[i].getTypeName().equals("WIFI")) && (info[i].isConnected()))
					{
						isWifiConnected = true;
						break;
					}
				}
			}
		}
		return isWifiConnected;
	}

	/**
	 * Always false while Wi-Fi is connected. Otherwise true if any element, which must be an
	 * AppInfo, has wifiDownload 1. A null list gives false.
	 */
	public static boolean hasWifiOnlyItem(Context context, List appList)
	{
		if (!isWifiConnected(context))
		{
			if (appList != null)
			{
				Iterator i = appList.iterator();
				while (i.hasNext())
				{
					AppInfo info = (AppInfo) i.next();
					if (info.wifiDownload == 1)
					{
						return true;
					}
				}
			}
			return false;
		}
		return false;
	}

	/**
	 * The Handler binds to the calling thread, which therefore needs a Looper. The database check
	 * runs on WifiTipThread and posts the tip back here.
	 */
	public static void schedulePushWifiTip(Context context)
	{
		Handler handler = new Handler();
		WifiTipThread thread = new WifiTipThread(context, handler);
		thread.start();
	}

	public final static void broadcastUninstallSuccess(Context context, String id)
	{
		Intent i = new Intent("com.nq.mam.broadcast.appuninstallstatus");
		i.putExtra("id", id);
		i.putExtra("success", true);
		context.sendOrderedBroadcast(i, null);
	}

	/**
	 * Broadcasts failure, syncs status 10, then calls StrategyUtil.installMemPackage. Unlike the
	 * success path, the downloaded file is left in place.
	 */
	public final static void onInstallFailed(Context context, String id, String packageName)
	{
		AppLogger.debug("AppUtil", "程序没有安装！");
		Intent i = new Intent("com.nq.mam.broadcast.appinstallstatus");
		i.putExtra("id", id);
		i.putExtra("success", false);
		context.sendOrderedBroadcast(i, null);

		syncAppStatus(context, id, 10);

		StrategyUtil.installMemPackage(context, packageName);
	}

	/**
	 * Package-private so ContinueDownloadListener can start the download after the Wi-Fi prompt.
	 */
	final static void startDownload(Context context, String id, String name, String packageName, boolean isUpdate)
	{
		Intent intent = new Intent(context, AppDownloadService.class);
		intent.putExtra("id", id);
		intent.putExtra("name", name);
		intent.putExtra("packageName", packageName);
		intent.putExtra("action", 1);
		intent.putExtra("isUpdate", isUpdate);
		context.startService(intent);
	}

	/**
	 * Returns null when the package is not installed.
	 */
	public final static String getInstalledVersionName(Context context, String packageName)
	{
		String versionName = null;
		try
		{
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);

			versionName = packageInfo.versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
		}
		return versionName;
	}

	/**
	 * Records an AppEntryModel for the package in the states map before removal; onUninstallFailed
	 * removes it, while the success path leaves it.
	 */
	public final static synchronized void uninstallApp(Context context, String appId, String packageName)
	{
		boolean success = false;
		LocalDataManager dm = LocalDataManager.getInstance(context);
		dm.isAllowed(packageName);
		dm.release();

		MAMApp app = (MAMApp) context.getApplicationContext();
		app.getStates().put(packageName, new AppEntryModel(Integer.parseInt(appId), packageName));

		if (app.hasMdmService())
		{
			try
			{
				// Removal counts as successful if either the Knox container or the MDM service removed it
				if (DeviceUtil.isKnoxSupported(context))
				{
					success = KnoxManager.getInstance(context).uninstallPackage(packageName);
					// The MDM removal runs even when the Knox removal already succeeded.
					if (app.getMdmService().removePackage(packageName))
					{
						success = true;
					}
				}
				else
				{
					success = app.getMdmService().removePackage(packageName);
				}
				if (success)
				{
					broadcastUninstallSuccess(context, appId);
				}
				else
				{
					onUninstallFailed(context, appId, packageName);
				}
			}
			catch (Exception e)
			{
				// An exception from either remover is handled like a failed removal.
				e.printStackTrace();
				onUninstallFailed(context, appId, packageName);
			}
		}
		else
		{
			Intent intent = new Intent(context, AppUninstallActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("id", appId);
			intent.putExtra("packageName", packageName);
			context.startActivity(intent);
		}
	}

	/**
	 * Returns -1 when the package is not installed.
	 */
	public final static int getInstalledVersionCode(Context context, String packageName)
	{
		int versionCode = -1;
		try
		{
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);

			versionCode = packageInfo.versionCode;
		}
		catch (PackageManager.NameNotFoundException e)
		{
		}
		return versionCode;
	}

	public final static void onUninstallFailed(Context context, String id, String packageName)
	{
		Intent i = new Intent("com.nq.mam.broadcast.appuninstallstatus");
		i.putExtra("id", id);
		i.putExtra("success", false);
		context.sendOrderedBroadcast(i, null);
		((MAMApp) context.getApplicationContext()).getStates().remove(packageName);
	}
}
