/*
 * Loads one page of the app list on a DownloadThread and hands the rows to AppListView's
 * serviceHandler. run sends the callback's layout id as the command, with the request the callback
 * builds for pageIndex and pageSize. It reconciles each app's server status with the version
 * installed on the device and builds maps with id, name, url, status, developer, packageName and
 * wifiDownload. Message 2 carries a page, 4 a result-code error and 5 a missing reply, and 7
 * follows a page once the loaded count reaches the total. Both the cancelled return and the normal
 * end clear owner.needReload under owner.lock.
 */
package com.nq.mam.view;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.nq.mam.app.MAMApp;
import com.nq.mam.download.ResultCode;
import com.nq.mam.download.StatusConverter;
import com.nq.mam.appinstall.AppUtil;
import com.nq.mdm.data.app.AppInfo;
import com.nq.mdm.data.app.DeviceProfile;
import com.nq.mdm.core.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class AppStatusLoadTask extends com.nq.mam.transfer.DownloadThread{
	private int pageIndex;
	private int pageSize;
	final AppListView owner;
	public AppStatusLoadTask(AppListView owner, Context context, int pageIndex, int pageSize) {
		super(context);
		this.owner = owner;
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
	}
	
	@Override
	public final void run(){
		DeviceProfile profile = downloader.sendCommand(owner.callback.getLayoutId(), 
								owner.callback.createItem(owner.payload, pageIndex, pageSize), 
								null);
		// When cancelled is set, the response is dropped and only needReload is cleared.
		if(cancelled){
			synchronized(owner.lock){
				owner.needReload = false;
			}
			return;
		}
		if(profile!=null){
			int result = profile.fileMeta.resultCode;
			String message = ResultCode.messageForCode(result);
			if (message == null) {
				AppLogger.debug("AppListView", "flowNum："
						+ profile.fileMeta.flowNum);
				MAMApp app = (MAMApp) owner.activity.getApplicationContext();
				// Task ids, consulted only when enableLoading is false to give rows with a task a
				// downloading status.
				Set<String> tasks = app.getTasks().keySet();
				
				// A null group posts no page at all, yet needReload is still cleared at the end.
				if(profile.group!=null){
					ArrayList<AppInfo> appList = profile.group.items;
					List<Map<String, Object>> payload = new ArrayList<Map<String, Object>>();
					if(appList!=null && appList.size()>0){
						for (AppInfo appInfo : appList) {
							Map<String, Object> map = new HashMap<String, Object> ();
							
							String strId = appInfo.appId + "";
							map.put("id", strId);
							map.put("name", appInfo.title);
							map.put("url", appInfo.icon);
							int status = appInfo.status;
							
							Activity activity = owner.activity;
							String packageName = appInfo.packageName;
							int sVersionCode = appInfo.versionCode;
							
							// Without a package name the server status is kept unchanged.
							if (!TextUtils.isEmpty(packageName)) {
								int locVersionCode = AppUtil.getInstalledVersionCode(activity, packageName);
								AppLogger.debug("AppUtil", "checkAppStatus: appid:" + strId +
										"#serverStatus:" + status + "#pkg:" + packageName +
										"#sVersionCode:" + sVersionCode + "#locVersionCode:" + locVersionCode);
								
								//状态码转为整数
								int statusInstalled = Integer.parseInt("1");
								int statusNotInstalled = Integer.parseInt("0");
								int statusUpgrade = Integer.parseInt("2");
								
								// A negative local version code means the package is absent, which
								// forces status 0 whatever the server reported.
								if (locVersionCode < 0) {
									//show not installed
									if (status != statusNotInstalled) {
										status = statusNotInstalled;
										AppUtil.syncAppStatus(activity, strId, status);
									}
								} else if (status == statusNotInstalled) {
									// For server status 0 with the package present: version -1 or
									// equal gives 1, a newer server version gives 2, and an older
									// one gives 0; e.g. server 12 against local 10 becomes 2.
									if (sVersionCode == -1 || sVersionCode == locVersionCode) {
										status = statusInstalled;
										//show installed
										AppUtil.syncAppStatus(activity, strId, status);
									} else if (sVersionCode > locVersionCode) {
										status = statusUpgrade;
										//show upgrade
										AppUtil.syncAppStatus(activity, strId, status);
									} else if (sVersionCode < locVersionCode) {
										//show not installed
										status = statusNotInstalled;
										AppUtil.syncAppStatus(activity, strId, status);
									}
								} else if (status == statusInstalled) {
									// Status 1 stays as it is, with no sync call, only when the
									// versions match or the server sends -1.
									if (sVersionCode == -1 || sVersionCode == locVersionCode) {
										//show installed
									} else if (sVersionCode > locVersionCode) {
										status = statusUpgrade;
										//show upgrade
										AppUtil.syncAppStatus(activity, strId, status);
									} else {
										//show not installed
										status = statusNotInstalled;
										AppUtil.syncAppStatus(activity, strId, status);
									}
								} else if (status == statusUpgrade) {
									// Status 2 drops to 1 only on an exact version match; a server
									// version of -1 or any mismatch keeps 2.
									if (sVersionCode == locVersionCode) {
										//show installed
										status = statusInstalled;
										AppUtil.syncAppStatus(activity, strId, status);
									}
								}
							}
							// With enableLoading set, the task table's status is used first and
							// otherwise the server's raw status, so the reconciled value above
							// does not reach the map on this path.
							if(owner.enableLoading){
								String value = app.getTaskValue(strId, "status");
								if(value!=null){
									map.put("status", value);
								}else{
									map.put("status", appInfo.status + "");// 状态码转换 2 update, 0 未安装, 1 安装 
								}
							}else{
								if (tasks.contains(appInfo.appId + "")) {
									map.put("status",StatusConverter.toDownloadingStatus(status + ""));// 状态码转换 2 update, 0 未安装, 1 安装 
								} else {
									map.put("status", status + "");// 状态码转换 2 update, 0 未安装, 1 安装 
								}
							}
							map.put("developer", appInfo.developer);
							map.put("packageName",appInfo.packageName);
							map.put("wifiDownload",appInfo.wifiDownload+"");
							payload.add(map);
						}
					}
					
					// Page 0 counts only this page; later pages add the owner's current items,
					// e.g. 20 held plus 10 new gives 30.
					int size = pageIndex==0?payload.size():owner.items.size()+payload.size();
					AppLogger.debug("AppListView", "当前已加载数量为："+size);
					Message msg = owner.serviceHandler.obtainMessage(2);
					msg.obj = payload;
					msg.arg1 = pageIndex;
					owner.serviceHandler.sendMessage(msg);
					
					int maxCount = profile.group.total;
					// A total of 0 falls back to the number of items in this reply.
					if(maxCount == 0 && profile.group.items!=null){
						maxCount = profile.group.items.size();
					}
					AppLogger.debug("AppListView", "程序总数为："+maxCount);
					owner.callback.onStatusChanged(maxCount);
					// Message 7 is sent once the loaded count reaches the total, e.g. total 30
					// with 30 loaded.
					if(maxCount<=size){
						owner.serviceHandler.sendEmptyMessage(7);
					}
				}
			}else{
				AppLogger.error("AppListView", "网络交互返回结果错误：" + result);
				
				Message msg = owner.serviceHandler.obtainMessage(4);
				msg.obj = message;
				// The page index goes with the error text so the handler knows which page failed.
				msg.arg1 = pageIndex;
				owner.serviceHandler.sendMessage(msg);
			}
		}else{
			Message msg = owner.serviceHandler.obtainMessage(5);
			msg.arg1 = pageIndex;
			owner.serviceHandler.sendMessage(msg);
		}
		synchronized(owner.lock){
			owner.needReload = false;
		}
	}
}
