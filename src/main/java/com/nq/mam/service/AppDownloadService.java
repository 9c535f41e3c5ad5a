/*
 * Starts and cancels APK download threads according to an integer "action" extra in the start
 * intent. Running threads live in the application's shared task map, keyed by the app id string.
 * Every start path checks that map first, so one id never has two threads. Cancellations send
 * what=4 messages to the registered Handlers and sync an app status through AppUtil. Bound clients
 * reach the service through DownloadBinder to register these Handlers and to attach a progress
 * Handler to a running task.
 */
package com.nq.mam.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.nq.mam.app.MAMApp;
import com.nq.mam.appinstall.AppUtil;
import com.nq.mam.transfer.DownloadThread;
import com.nq.mdm.core.AppLogger;
import com.nq.mdm.data.app.AppInfo;
import com.nq.mdm.database.DaoProvider;
import com.nq.mdm.database.dao.ItemDao;
import com.nq.mdm.model.SimpleAppInfoModel;
import com.nq.mdm.util.SharedPrefs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AppDownloadService extends Service {
	/**
	 * Initialised with the application context in onCreate before any start command reads it.
	 */
	SharedPrefs mdmHelper = SharedPrefs.getInstance();
	/**
	 * 进度监听器
	 */
	Handler progressHandler;

	// 下载状态监听器
	List<Handler> downloadListeners = new ArrayList<Handler>();

	/**
	 * Handles action 5: starts a thread for each app in the application's installing list that has
	 * no thread yet, and passes true for the flag that onStart fills from "isUpdate".
	 */
	private void startUpdateTasks() {
		MAMApp app = (MAMApp) getApplicationContext();
		Map<String, DownloadThread> task = app.getTasks();
		List<AppInfo> list = app.getInstallingList();
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		for (AppInfo info : list) {
			if (task.containsKey(info.appId + "")) {
				AppLogger.debug("AppDownloadService", "应用正在下载，忽略请求：" + info.appId);
				continue;
			}
			// Clears the notification whose id is the app id plus 10000, so an app with id 7
			// clears notification 10007.
			manager.cancel(info.appId + 10000);
			AppUtil.syncAppStatus(app, info.appId + "", 3);
			DownloadThread thread = new ApkDownloadTask(this, app,
					info.appId + "",
					info.title,
					info.packageName,
					info.url,
					info.versionCode,
					true,
					info.appClass,
					info.flags);
			app.getTasks().put(info.appId + "", thread);
			thread.start();
		}
		// Emptying the shared list means a later action 5 sees only newly added entries; apps
		// skipped as already running are dropped as well.
		list.clear();
	}

	/**
	 * 取消下载
	 */
	private void cancelDownload(Intent info) {
		// onStart has already checked that the extras are non-null before this runs.
		String id = info.getExtras().getString("id");
		MAMApp app = (MAMApp) getApplicationContext();
		DownloadThread thread = (DownloadThread) app.getTasks().get(id);
		System.out.println("取消线程：" + thread);
		if (thread != null) {
			thread.stopDownload();
			// Removing the entry lets a new action-1 request for the same id start a fresh thread.
			app.getTasks().remove(id);
			// Every listener gets what=4 with the id as obj; status 4 is then synced.
			for (Handler listener : downloadListeners) {
				Message msg = listener.obtainMessage();
				msg.obj = id;
				msg.what = 4;
				listener.sendMessage(msg);
			}
			AppUtil.syncAppStatus(app, id, 4);
		} else {
			AppLogger.error("AppDownloadService", "无法停止下载线程：" + id);
		}
	}

	/**
	 * 开始同步安装相关任务
	 */
	private void startSyncInstallTasks() {
		MAMApp app = (MAMApp) getApplicationContext();
		Map<String, DownloadThread> task = app.getTasks();
		List<AppInfo> list = app.getInstalledList();

		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		for (AppInfo info : list) {
			if (task.containsKey(info.appId + "")) {
				AppLogger.debug("AppDownloadService", "应用正在下载，忽略请求：" + info.appId);
				continue;
			}
			String url = info.url;
			if (TextUtils.isEmpty(url)) {
				continue;
			}
			manager.cancel(info.appId + 10000);
			DownloadThread thread = new ApkDownloadTask(this, app,
					info.appId + "",
					info.title,
					info.packageName,
					info.url,
					info.versionCode,
					false,
					info.appClass,
					info.flags);
			app.getTasks().put(info.appId + "", thread);
			thread.start();
		}
	}

	/**
	 * 取消更新相关线程
	 */
	private void cancelUpdateTasks() {
		MAMApp app = (MAMApp) getApplicationContext();
		Map<String, DownloadThread> task = app.getTasks();
		Set<String> appIds = task.keySet();
		for (String id : appIds) {
			// The cast holds because every task this service puts in the map is an
			// ApkDownloadTask.
			ApkDownloadTask t = (ApkDownloadTask) task.get(id);
			if (t.autoInstall) {
				AppLogger.debug("AppDownloadService", "取消更新线程：" + id);
				t.stopDownload();
				for (Handler listener : downloadListeners) {
					Message msg = listener.obtainMessage();
					msg.obj = id;
					msg.what = 4;
					listener.sendMessage(msg);
				}
				AppUtil.syncAppStatus(app, id, 4);
			}
		}
	}

	/* 取消同步安装的线程 */
	private void cancelSyncInstallTasks() {
		MAMApp app = (MAMApp) getApplicationContext();
		List<AppInfo> list = app.getInstalledList();
		Map<String, DownloadThread> task = app.getTasks();
		for (AppInfo info : list) {
			DownloadThread t = (DownloadThread) task.get(info.appId + "");
			if (t == null) {
				continue;
			}
			ApkDownloadTask tt = (ApkDownloadTask) t;
			if (tt.autoInstall) {
				continue;
			}
			AppLogger.debug("AppDownloadService",
					"取消同步安装线程：" + info.appId);
			t.stopDownload();
			for (Handler listener : downloadListeners) {
				Message msg = listener.obtainMessage();
				msg.obj = info.appId + "";
				msg.what = 4;
				listener.sendMessage(msg);
			}
			AppUtil.syncAppStatus(app, info.appId + "", 10);
		}
		list.clear();
	}

	/**
	 * 注册下载状态监听器
	 */
	public final void registerDownloadListener(Handler listener) {
		// The list is a plain ArrayList, so a Handler registered twice receives each message
		// twice.
		downloadListeners.add(listener);
		AppLogger.debug("AppDownloadService", "注册下载状态监听:" + listener + ",size:"
				+ downloadListeners.size());
	}

	/**
	 * Clears the service's progress Handler; a task is detached only if one is still mapped under
	 * taskId.
	 */
	public final void unregisterProgressListener(String taskId) {
		this.progressHandler = null;
		AppLogger.debug("AppDownloadService", "取消注册进度监听：" + progressHandler);
		MAMApp app = (MAMApp) getApplicationContext();
		ApkDownloadTask task = (ApkDownloadTask) app.getTasks().get(taskId);
		if (task != null) {
			System.out.println("取消下载进度监听：" + task);
			task.setListener(null, null);
		}
	}

	/**
	 * 更新进度监听器
	 */
	public final void updateProgressListener(String taskId, Handler handler, Bundle data) {
		this.progressHandler = handler;
		AppLogger.debug("AppDownloadService", "更新注册进度监听：" + taskId);
		MAMApp app = (MAMApp) getApplicationContext();
		ApkDownloadTask task = (ApkDownloadTask) app.getTasks().get(taskId);
		if (task != null) {
			System.out.println("更新下载进度监听：" + task);
			task.setListener(handler, data);
		}
	}

	/**
	 * 取消注册下载状态监听器
	 */
	public final void unregisterDownloadListener(Handler listener) {
		downloadListeners.remove(listener);
		AppLogger.debug("AppDownloadService", "取消注册下载状态监听:" + listener
				+ ",size:" + downloadListeners.size());
	}

	/**
	 * 注册进度监听器
	 */
	public final void setProgressHandler(Handler handler) {
		AppLogger.debug("AppDownloadService", "注册进度监听:" + handler);
		this.progressHandler = handler;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * One binder per service instance is returned to every bind call.
	 */
	private DownloadBinder binder = new DownloadBinder(this);

	@Override
	public void onCreate() {
		super.onCreate();
		mdmHelper.init(getApplicationContext());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		((MAMApp) getApplicationContext()).getTasks().clear();
	}

	/**
	 * Receives what=2 and what=10 messages and turns them into toasts through DownloadHandler.
	 */
	Handler messageHandler = new DownloadHandler(this);

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// A restart with a null intent, or an intent without extras, does nothing.
		if (intent == null || intent.getExtras() == null) {
			return;
		}
		// A missing action reads as 0 and ends in the unknown-action branch.
		int action = intent.getExtras().getInt("action");
		if (action == 1) {
			Bundle info = intent.getExtras();
			String id = info.getString("id");
			if (TextUtils.isEmpty(id)) {
				AppLogger.debug("AppDownloadService", "id为空，无法下载");
				return;
			}
			String name = info.getString("name");
			String packageName = info.getString("packageName");
			MAMApp app = (MAMApp) getApplicationContext();
			boolean isUpdate = info.getBoolean("isUpdate", false);
			int appClass = info.getInt("class", -1);
			int inKnox = info.getInt("inKnox",0);
			// A duplicate request re-syncs status 3 instead of starting a second thread.
			if (app.getTasks().containsKey(id)) {
				AppLogger.debug("AppDownloadService", "该应用正在下载，取消本次下载");
				AppUtil.syncAppStatus(getApplicationContext(), id + "", 3);
				return;
			}

			boolean forceInstall = info.getBoolean("appForceInstall",
					false);
			
			// Records the app id and package with class 3 before downloading; a non-numeric id
			// makes parseInt throw here.
			ItemDao app_dao=DaoProvider.getPushAppInfoDao(app);
			SimpleAppInfoModel appinfo = new SimpleAppInfoModel();
			appinfo.setId(Integer.parseInt(id));
			appinfo.setPkgName(packageName);
			appinfo.setAppClass(3);
			app_dao.insert(appinfo);
			app_dao.close();
			
			AppUtil.syncAppStatus(app, id, 3);
			DownloadThread t = null;
			// Only the force-install path reads the URL and version code from the intent and marks
			// the task silent; the other constructor gets only id, name and package.
			if (forceInstall) {
				String url = intent.getStringExtra("url");
				int versionCode = intent.getIntExtra("versionCode", -1);
				ApkDownloadTask task = new ApkDownloadTask(this, app, id,
						name, packageName,url, versionCode, isUpdate, appClass,
						inKnox);
				task.setSilent(forceInstall);
				t = task;
			} else {
				ApkDownloadTask task = new ApkDownloadTask(this, app, id,
						name, packageName, isUpdate, appClass);
				t = task;
			}
			// The id goes into the map before start, so checks made later see the task as running.
			app.getTasks().put(id, t);
			t.start();
		} else if (action == 2) {
			cancelDownload(intent);
		} else if (action == 5) {
			startUpdateTasks();
		} else if (action == 7) {
			startSyncInstallTasks();
		} else if (action == 6) {
			cancelUpdateTasks();
		} else if (action == 8) {
			cancelSyncInstallTasks();
		} else {
			AppLogger.error("AppDownloadService", "未知状态：" + action);
		}
	}
}
