/*
 * Worker thread that requests one app's details with command 1002. It sends Class 2, the app id
 * from the activity's intent and the stored user_id, then posts the outcome to the activity's
 * handler. The first item of the result group is sent as message 1. A null result, an empty or
 * missing group, or a result code that maps to error text each send message 2, and only the
 * result-code case carries the text as obj.
 */
package com.nq.mam.activity;

import android.content.Context;
import android.os.Message;

import com.nq.mam.download.ResultCode;
import com.nq.mam.transfer.DownloadThread;
import com.nq.mdm.core.AppLogger;
import com.nq.mdm.request.RequestData;
import com.nq.mdm.data.app.AppInfo;
import com.nq.mdm.data.app.DeviceProfile;

final class DetailLoadTask extends DownloadThread {
	final AppDetailActivity activity;

	DetailLoadTask(AppDetailActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public final void run() {
		int code;
		String id = activity.getIntent().getStringExtra("id");
		AppLogger.debug("AppDetailActivity", "查看应用程序详情：" + id);
		String userId = activity.prefs.getString("user_id");
		RequestData requestData = new RequestData();
		requestData.values.put("Class", Integer.valueOf(2));
		requestData.values.put("flow_num_key", "0");
		requestData.values.put("AppId", id);
		requestData.values.put("user_id", userId);
		// Blocks this worker thread until the request returns.
		DeviceProfile result = downloader.sendCommand(1002, requestData, null);
		// Nothing is posted unless cancelled is false once the blocking request returns.
		if (!cancelled) {
			if (result != null) {
				code = result.fileMeta.resultCode;
				String errorMsg = ResultCode.messageForCode(code);
				// A null text means the result code is not an error.
				if (errorMsg == null) {
					// Each level is checked, because the group, its items or an empty list each
					// send message 2 instead of an item.
					if ((result.group != null) && (result.group.items != null) && (result.group.items.size() > 0)) {
						AppInfo appInfo = (AppInfo) result.group.items.get(0);
						Message msg = activity.messageHandler.obtainMessage(1);
						msg.obj = appInfo;
						activity.messageHandler.sendMessage(msg);
					} else {
						AppLogger.error("AppDetailActivity", "网络返回值列表错误：" + result.group);
						activity.messageHandler.sendEmptyMessage(2);
					}
				} else {
					AppLogger.error("AppDetailActivity", "网络返回值错误：" + code);
					Message msg = activity.messageHandler.obtainMessage(2);
					msg.obj = errorMsg;
					activity.messageHandler.sendMessage(msg);
				}
			} else {
				AppLogger.error("AppDetailActivity", "网络返回值为null");
				activity.messageHandler.sendEmptyMessage(2);
			}
		}
	}
}
