package com.nq.mdm.core.task;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.PowerManager;

import com.nq.mdm.core.AppLogger;
import com.nq.mdm.core.OperatorOrderExecutor;
import com.nq.mdm.data.app.DeviceProfile;
import com.nq.mdm.net.AccountProcessor;
import com.nq.mdm.request.RequestData;
import com.nq.mdm.util.SharedPrefs;

public class LocationReportTask implements Runnable {
	private Context context;
	private RequestData requestInfo;
	private int actionCode;
	
	public LocationReportTask(Context context, int actionCode, RequestData requestInfo) {
		this.context = context;
		this.requestInfo = requestInfo;
		this.actionCode = actionCode;
	}

	public void run() {
		PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, LocationReportTask.class.getCanonicalName());
		wakeLock.setReferenceCounted(false);
		wakeLock.acquire(60 * 1000); //60s
		SharedPrefs prefs = SharedPrefs.getInstance();
		prefs.init(this.context);
		
		String longitude = prefs.getString("longitude_key");
		String latitude = prefs.getString("latitude_key");
		AppLogger.debug("Location33", "android:[" + latitude + "," + longitude +"]");
		
		AccountProcessor processor = new AccountProcessor(context);
		ContentValues value = requestInfo.values;
		value.put("longitude_key", longitude);
		value.put("latitude_key", latitude);
		requestInfo.values = value;
		
		DeviceProfile replyInfo = processor.sendCommand(this.actionCode, this.requestInfo, new Handler());
		
		//発行命令種別の更新
		if(replyInfo != null && replyInfo.limits != null) {
			AppLogger.debug("TaskLocation", "nextAction =" + replyInfo.limits.mode);
			
			OperatorOrderExecutor.executeOrder(this.context, replyInfo.limits);
		}
		wakeLock.release();
	}
}
