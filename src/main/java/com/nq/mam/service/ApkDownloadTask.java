/*
 * Runs one app download on its own thread. First it tells every listener in the service's
 * downloadListeners that the download started (what 0). When no URL was given, it asks the server
 * for the URL, version, config, class and flags with command 1005. It then streams the APK into a
 * ".apk.tmp" file through a FileDownloader and renames it to ".apk". On success it records an
 * AppEntryModel, installs or posts a notification, and syncs status 6. On failure it sends what 2
 * to the listeners and to the messageHandler. The cancelled flag is checked between steps, so a
 * stopped task reports nothing.
 */
package com.nq.mam.service;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.nq.mam.app.MAMApp;
import com.nq.mam.appinstall.AppUtil;
import com.nq.mam.appinstall.NotifyUtil;
import com.nq.mam.download.DownloadPaths;
import com.nq.mam.download.ResultCode;
import com.nq.mam.transfer.DownloadThread;
import com.nq.mam.transfer.FileDownloader;
import com.nq.mdm.core.AppLogger;
import com.nq.mdm.request.RequestData;
import com.nq.mdm.data.app.AppInfo;
import com.nq.mdm.data.app.DeviceProfile;
import com.nq.mdm.model.AppEntryModel;
import com.nq.mdm.util.AppConfigStore;

import java.io.File;
import java.util.List;

/**
 * 用于下载APK的线程，可被取消，可获得下载进度
 */
final class ApkDownloadTask extends DownloadThread {

	/**
	 * The owning service; run() uses its downloadListeners, messageHandler, progressHandler and
	 * mdmHelper.
	 */
	final AppDownloadService service;
	private final String packageName;
	final boolean autoInstall;
	private final MAMApp app;
	/**
	 * When true, a finished download is installed directly, without checking which app is in
	 * front.
	 */
	private boolean silent = false;
	private final String appId;
	private final String appName;
	/**
	 * versionCode, appClass and mode come from the constructor or are overwritten by the server
	 * reply in step 1; mode 1 also installs directly.
	 */
	private int versionCode;
	private int appClass = -1;
	private int mode = 0;
		
	/**
	 * Only set from the server reply's appConfig, so it stays null when a URL was passed in.
	 */
	private String signature = null;
	/**
	 * A null URL makes run() look it up on the server before downloading.
	 */
	private String url;
	/**
	 * Created only in step 2, so stopDownload and setListener do nothing before the transfer
	 * starts.
	 */
	FileDownloader downloader2;

	
	ApkDownloadTask(AppDownloadService service, MAMApp app, String id, String name, String packageName, String url, int version, boolean autoInstall, int appClass, int mode) {
		super(service.getApplicationContext());
		this.service = service;
		this.app = app;
		this.appId = id;
		this.appName= name;
		this.packageName = packageName;
		this.autoInstall = autoInstall;
		this.url = url;
		this.versionCode = version;
		this.appClass = appClass;
		this.mode = mode;
	}

	/**
	 * Without a URL, versionCode and mode keep their defaults until the step 1 reply overwrites
	 * them.
	 */
	ApkDownloadTask(AppDownloadService service, MAMApp app, String id, String name, String packageName, boolean autoInstall, int appClass) {
		super(service.getApplicationContext());
		this.service = service;
		this.app = app;
		this.appId = id;
		this.appName = name;
		this.packageName = packageName;
		this.autoInstall = autoInstall;
		this.appClass = appClass;
	}
	
	@Override
	public final void stopDownload() {
		// Besides the inherited stop, this aborts a transfer already under way.
		super.stopDownload();
		if (this.downloader2 != null) {
			this.downloader2.cancel();
		}
	}

	public final void setListener(Handler progressHandler, Bundle bundle) {
		if (this.downloader2 != null) {
			// Replaces the service.progressHandler that run() installed; a call made before step 2
			// is lost, because run() installs service.progressHandler again.
			this.downloader2.setProgressListener(progressHandler, bundle);
		}
	}

	public final void setSilent(boolean silent) {
		this.silent = silent;
	}

	@Override
	public final void run() {

		// An early cancel returns before any broadcast and leaves the entry in app.getTasks().
		if (cancelled) {
			System.out.println("线程被取消：" + appId);
			return;
		}
		// 广播下载命令
		for (Handler h : service.downloadListeners) {
			// what 0 marks the start; obj carries appId so listeners can tell the downloads apart.
			Message msg = h.obtainMessage(0);
			msg.obj = appId;
			h.sendMessage(msg);
		}

		if (url == null) {
			
			AppLogger.debug("AppDownloadService", "step1: get url");

			RequestData requestData = new RequestData();
			requestData.values.put("AppId", appId);
			requestData.values.put("flow_num_key", "0");
			requestData.values.put("user_id", service.mdmHelper.getString("user_id"));

			// Uses the downloader inherited from DownloadThread; a null reply is treated as a
			// network error.
			DeviceProfile deviceProfile = downloader.sendCommand(1005, requestData, null);
			if (deviceProfile == null) {

				// A task cancelled during the request returns silently and keeps its
				// app.getTasks() entry.
				if (!cancelled) {
					AppLogger.error("AppDownloadService", "查询APK的URL时网络错误！");
					for (Handler h : service.downloadListeners) {
						Message msg = h.obtainMessage();
						msg.obj = appId;
						msg.what = 2;
						h.sendMessage(msg);
					}
					// 广播下载失败
					service.messageHandler.sendEmptyMessage(2);
					app.getTasks().remove(appId);
				}
				return;
			} else {
				// 检查返回值是不是错误的
				String errorMsg = ResultCode.messageForCode(deviceProfile.fileMeta.resultCode);
				if (errorMsg != null) {
					
					if (!cancelled) {
						
						AppLogger.error("AppDownloadService", "查询APK时返回值错误：" + errorMsg);
						
						for (Handler h : service.downloadListeners) {
							Message msg = h.obtainMessage();
							msg.obj = appId;

							Bundle bundle = new Bundle();
							// Here, unlike the network-error case, listeners also receive the
							// server's text under the "errorMsg" key.
							bundle.putString("errorMsg", errorMsg);

							msg.setData(bundle);

							msg.what = 2;
							h.sendMessage(msg);
						}
						// 广播下载失败
						Message msg = service.messageHandler.obtainMessage(2);
						msg.obj = errorMsg;

						service.messageHandler.sendMessage(msg);

						app.getTasks().remove(appId);
						return;
					} else {
						return;
					}
				}
				// The first item of the reply is taken as this app, and its values replace
				// whatever the constructor set.
				url = ((AppInfo) deviceProfile.group.items.get(0)).url;
				versionCode = ((AppInfo) deviceProfile.group.items.get(0)).versionCode;
				signature = ((AppInfo) deviceProfile.group.items.get(0)).appConfig;
				this.appClass = ((AppInfo) deviceProfile.group.items.get(0)).appClass;
				this.mode= ((AppInfo) deviceProfile.group.items.get(0)).flags;
			}
		}
		
		AppLogger.debug("AppDownloadService", "url:" + url + ",appClass:" + appClass);
		AppLogger.debug("AppDownloadService", "version:"+versionCode);

		AppLogger.debug("AppDownloadService", "step2: download apk");
		// If cancelled here, step 2 is skipped entirely, including the removal from
		// app.getTasks().
		if (!cancelled) {
			if (!TextUtils.isEmpty(signature)) {
				// The config is stored before the download, so it is already in place when
				// installation runs.
				AppConfigStore.saveConfig(service.getApplicationContext(), appId, packageName, signature);
			}
			this.downloader2 = new FileDownloader(service.getApplicationContext(), url);

			Bundle data = new Bundle();
			// The "id" entry lets progress messages be matched to this appId.
			data.putString("id", appId);

			this.downloader2.setProgressListener(service.progressHandler, data);

			File appDir = new File(DownloadPaths.directory);
			// Creates the download directory on first use; the mkdirs result is only printed.
			if (!appDir.isDirectory()) {
				boolean result = appDir.mkdirs();
				System.out.println("新建文件夹：" + result);
			}
			// The temporary name keeps a partial file off the final ".apk" path.
			File target = new File(DownloadPaths.directory + appId + ".apk.tmp");
		
			// Blocks this thread until the transfer ends, fails or is cancelled.
			boolean result = this.downloader2.download(target);
			AppLogger.debug("AppDownloadService", "文件下载结果：" + result);

			// 广播下载结果
			if (!cancelled) {
				for (Handler h : service.downloadListeners) {
					Message msg = h.obtainMessage();
					msg.obj = appId;
					if (result) {
						msg.what = 1;
					} else {
						msg.what = 2;
					}
					h.sendMessage(msg);
				}

				if (result) {
					File target2 = new File(DownloadPaths.directory + appId + ".apk");
					if (target2.exists()) {
						// The old file is deleted first so the rename can take the final name.
						target2.delete();
					}
					target.renameTo(target2);
					
					// appId must be a decimal number, because parseInt throws
					// NumberFormatException otherwise.
					app.getExtras().put(packageName, new AppEntryModel(Integer.parseInt(appId), packageName, appClass, this.mode, versionCode));
					
					// Mode 1 or silent installs at once; otherwise the foreground app decides
					// between installing and posting a notification.
					boolean create = this.mode == 1;
					if (!create && !silent) {
						
						// 当前Activity不是我们自己时发通知，否则直接安装
						
						Context context = service.getApplicationContext();
						ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
				
						List<ActivityManager.RunningTaskInfo> runningTasks = manager.getRunningTasks(1);
						String cName = runningTasks.isEmpty() ? null : runningTasks.get(0).topActivity.getPackageName();
						// The front package counts as ours when our package name ends with it, for
						// example "com.nq.mdm" against "com.nq.mdm"; no running task counts as
						// another app.
						if (cName == null || !context.getPackageName().endsWith(cName)) {
							NotifyUtil.showInstallNotification(service.getApplicationContext(), Integer.parseInt(appId), appName, packageName, versionCode);
						} else {
							AppUtil.installApp2(service.getApplicationContext(), appId, packageName);
						}
					} else {
						AppUtil.installApp2(service.getApplicationContext(), appId, packageName);
					}
				
					AppUtil.syncAppStatus(app, appId, 6);
				} else {
					service.messageHandler.sendEmptyMessage(2);
					AppUtil.syncAppStatus(app, appId, 4);
				}
			}

			// 从任务中移除自己
			app.getTasks().remove(appId);
		}
	}
}
