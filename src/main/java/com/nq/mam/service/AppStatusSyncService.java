/*
 * Queues app status reports per app id and sends them to the server on one StatusSyncTask thread
 * per id. onStartCommand appends an entry under queueLock and starts a new thread when the id has
 * none or its thread has died. syncStatus sends one entry: status 9 goes as command 1006 without a
 * Status value, and any other status goes as command 1007 with it.
 */
package com.nq.mam.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.nq.mam.download.ResultCode;
import com.nq.mdm.core.AppLogger;
import com.nq.mdm.data.app.DeviceProfile;
import com.nq.mdm.net.AccountProcessor;
import com.nq.mdm.request.RequestData;
import com.nq.mdm.util.SharedPrefs;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

/**
 * 应用状态同步服务
 * 请求同步状态时，需要传入应用ID和当前的状态
 * 同步线程按照应用的ID依次放入队列中
 * 每一个应用的ID会启动一个线程
 * 同一个ID的应用只会启动一个线程来执行同步
 * 新数据加入队列时，则判断该应用的ID线程是否处于工作状态，若未工作，则重启该线程
 */
public class AppStatusSyncService extends Service {

	/**
	 * Both this map and syncThreads are read and changed only inside synchronized(queueLock) in
	 * onStartCommand.
	 */
	Map<String,Queue<StatusEntry>> pendingSyncQueues = new HashMap<String,Queue<StatusEntry>>();
	/**
	 * 队列锁
	 */
	Object queueLock = new Object();
	/**
	 * Holds the last thread started for each id; a dead one is replaced at the next request.
	 */
	Map<String,Thread> syncThreads = new HashMap<String,Thread>();
	SharedPrefs mdmHelper = SharedPrefs.getInstance();
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	
	private LocalBinder binder = new LocalBinder(this);

	@Override
	public void onCreate() {
		super.onCreate();
		mdmHelper.init(getApplicationContext());
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null) {
			AppLogger.debug("AppStatusSyncService", "没有参数，不执行动作");
			// Every path returns START_STICKY, so the system may restart the service with a null
			// intent, which is handled here.
			return START_STICKY;
		}
		String id = intent.getStringExtra("id");
		int status = intent.getIntExtra("appStatus", -1);
		AppLogger.debug("AppStatusSyncService", "准备同步应用状态："+id+","+status);
		// A missing "appStatus" extra reads as -1 and is rejected, as is a null or empty id.
		if (TextUtils.isEmpty(id) || status == -1){
			AppLogger.error("AppStatusSyncService", "ID或状态不正确，忽略本次同步");
			return START_STICKY;
		}
		synchronized (queueLock) {
			Queue<StatusEntry> queue = pendingSyncQueues.get(id);
			// A drained queue stays with its thread, which takes this entry next or has left.
			if (queue == null){
				queue = new LinkedList<StatusEntry>();
				pendingSyncQueues.put(id, queue);
			}
			StatusEntry se = new StatusEntry(this, id, status);
			queue.add(se);
			Thread t = syncThreads.get(id);
			// Example: two requests for id "12" while its thread is alive put both entries in one
			// queue, and no second thread starts.
			if ((t == null) || (!t.isAlive())) {
				t = new StatusSyncTask(this, id);
				syncThreads.put(id, t);
				t.start();
			}
		}
		return START_STICKY;
	}
	
	/**
	 * 向服务器同步一条应用状态，成功返回true
	 */
	static boolean syncStatus(AppStatusSyncService service, AccountProcessor client, String id, StatusEntry entry) {
		// Returns false on a null response or when ResultCode maps the header code to a message. It
		// returns true only when no message comes back.
		boolean success = false;
		// 状态9为卸载
		if (entry.status != 9) {
			AppLogger.error("AppStatusSyncService", "同步安装状态：id:" + id + ", stauts = " + entry);
			RequestData params = new RequestData();
			params.values.put("AppId", id);
			// The flow number is always sent as "0".
			params.values.put("flow_num_key", "0");
			// Reads the user id from the preferences initialised in onCreate.
			String userId = service.mdmHelper.getString("user_id");
			params.values.put("user_id", userId);
			params.values.put("Status", Integer.valueOf(entry.status));
			DeviceProfile response = client.sendCommand(1007, params, null);
			if (response == null) {
				AppLogger.error("AppStatusSyncService",
						"同步程序安装状态时网络错误！ id = " + id + ", stauts = " + entry);
			} else {
				// A result code that maps to a message counts as a failure; a null message counts
				// as success.
				String error = ResultCode.messageForCode(response.fileMeta.resultCode);
				if (error != null) {
					AppLogger.error("AppStatusSyncService",
							"同步程序安装状态时出错: (id = " + id + ", stauts = " + entry + ")" + error);
				} else {
					success = true;
				}
			}
			if (success) {
				AppLogger.debug("AppStatusSyncService", "同步程序安装状态成功");
			}
		} else {
			AppLogger.error("AppStatusSyncService", "同步卸载状态：id:" + id + ", stauts = " + entry);
			RequestData params = new RequestData();
			params.values.put("AppId", id);
			params.values.put("flow_num_key", "0");
			String userId = service.mdmHelper.getString("user_id");
			params.values.put("user_id", userId);
			// The uninstall request carries no Status value.
			DeviceProfile response = client.sendCommand(1006, params, null);
			if (response == null) {
				AppLogger.error("AppStatusSyncService", "同步程序卸载状态时网络错误！");
			} else {
				String error = ResultCode.messageForCode(response.fileMeta.resultCode);
				if (error != null) {
					AppLogger.error("AppStatusSyncService", "同步程序卸载状态时出错:" + error);
				} else {
					success = true;
				}
			}
			if (success) {
				AppLogger.debug("AppStatusSyncService", "同步程序卸载状态成功");
			}
		}
		return success;
	}
}
