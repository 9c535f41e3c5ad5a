/*
 * Runs on a DownloadThread to fetch the app list for the install-all action and reports back to
 * InstallAllController through its handler. run sends command 1008 with the session's user_id and
 * a Filter of 3. It then posts at most one message: 1 when no profile came back and the task was
 * not cancelled, 2 with the result-code text when the reply carries an error, or 3 with the app
 * list. Before the list is posted, completed-list ids missing from the reply are appended as
 * AppInfo entries that carry only an appId.
 */
package com.nq.mam.view;

import android.content.Context;
import android.os.Message;

import com.nq.mam.app.MAMApp;
import com.nq.mam.download.ResultCode;
import com.nq.mam.transfer.DownloadThread;
import com.nq.mdm.request.RequestData;
import com.nq.mdm.data.app.AppInfo;
import com.nq.mdm.data.app.DeviceProfile;
import com.nq.mdm.core.AppLogger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 获取程序url
 *
 */
final class ApkUpdateQueryTask extends DownloadThread{
	/**
	 * Shared with InstallAllHandler: the session supplies user_id and the handler receives the
	 * outcome.
	 */
	final InstallAllController controller;
	public ApkUpdateQueryTask(InstallAllController controller, Context context){
		super(context);
		this.controller = controller;
	}
	@Override
	public final void run() {
		RequestData requestData = new RequestData();
		requestData.values.put("flow_num_key", "0");
		String userId = controller.session.getString("user_id");
		requestData.values.put("user_id", userId);
		requestData.values.put("Filter", Integer.valueOf(3));
		DeviceProfile profile = downloader.sendCommand(1008, 
								requestData, null);
		if(profile==null){
			// The network error is reported only when cancelled is not set; either way the task
			// ends.
			if(!cancelled){
				AppLogger.error("AppUpdateView", "查询APK的URL时网络错误！");
				controller.handler.sendEmptyMessage(1);
			}
			return;
		}
		// messageForCode returns null for a result code treated as success; any non-null text goes
		// to the user in message 2.
		String errorMessage = ResultCode.messageForCode(profile.fileMeta.resultCode);
		if(errorMessage!=null){
			AppLogger.error("AppUpdateView", "查询APK时返回值错误：" + errorMessage);
			Message msg = controller.handler.obtainMessage(2);
			msg.obj = errorMessage;
			controller.handler.sendMessage(msg);
		}else{
			ArrayList<AppInfo> appList = profile.group.items;
			AppLogger.debug("AppUpdateView", "appList="+appList.toString());
			List completedList = ((MAMApp)controller.activity
				.getApplicationContext()).getCompletedList();
			
			// Merging runs only when the reply has fewer apps than the completed list; e.g. a
			// reply of 2 apps against 3 completed entries appends whichever completed ids are
			// absent.
			if(appList.size()<completedList.size()){
				Set<String> installedAppIds = new HashSet<String>();
				for(AppInfo info : appList){
					// appId becomes a String so it can match the String id stored in each
					// completed-list map.
					installedAppIds.add(String.valueOf(info.appId));
				}
				for(Object obj : completedList){
					Map map = (Map<String, Object>)obj;
					if(!installedAppIds.contains(map.get("id"))){
						AppInfo info = new AppInfo();
						// parseInt throws on an id that is not a decimal number, which ends run
						// without posting any message.
						info.appId = Integer.parseInt((String)map.get("id"));
						appList.add(info);
					}
				}
			}
			
			Message msg = controller.handler.obtainMessage(3);
			// The reply's own list object, possibly extended above, is handed to the UI thread.
			msg.obj = appList;
			controller.handler.sendMessage(msg);
		}
		
	}
	
}
