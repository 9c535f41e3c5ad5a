package com.nq.mdm.core.task;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.nq.mdm.activity.helper.AppSettings;
import com.nq.mdm.activity.helper.DeviceAdminHelper;
import com.nq.mdm.core.AppLogger;
import com.nq.mdm.core.DeviceConstants;
import com.nq.mdm.core.OperatorOrderExecutor;
import com.nq.mdm.data.app.AppInfo;
import com.nq.mdm.data.app.DeviceProfile;
import com.nq.mdm.data.app.NetworkConfig;
import com.nq.mdm.data.app.TypedValue;
import com.nq.mdm.net.AccountProcessor;
import com.nq.mdm.request.RequestData;
import com.nq.mdm.service.MDMService;
import com.nq.mdm.util.LocationUtil;
import com.nq.mdm.util.SharedPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * DefaultOperationTask
 *
 */
public final class DefaultOperationTask implements Runnable {
	private Context context;
	private RequestData requestInfo;
	private int actionCode;
	
	private AppSettings stateStore;
	
	/**<br>构造方法
	 * @param context 上下文
	 */
	public DefaultOperationTask(Context context, int actionCode, RequestData requestInfo) {
		this.context = context;
		this.requestInfo = requestInfo;
		this.actionCode = actionCode;
		
		this.stateStore = AppSettings.getInstance(this.context);
	}

	private void handleReply(DeviceProfile replyInfo) {
		//発行命令種別の更新
		if(replyInfo.limits != null) {
			AppLogger.debug("TaskDefault", "nextAction =" + replyInfo.limits.mode);
			
			OperatorOrderExecutor.executeOrder(this.context, replyInfo.limits);
		}
		
		if(replyInfo.group != null) {
			System.out.println(replyInfo.group.total);
			for (AppInfo info : (ArrayList<AppInfo>) replyInfo.group.items) {
				System.out.println(info.toString());
			}
		}
		
		if(replyInfo.entries != null) {
			for (TypedValue e : (List<TypedValue>) replyInfo.entries) {
				System.out.println(e.kind + "," + e.value);
			}
		}
		
		// the application strategy version the next 3111 sends back
		if(replyInfo.token != null && replyInfo.token.label != null) {
			SharedPrefs prefs = SharedPrefs.getInstance();
			prefs.init(this.context);
			prefs.putString("appli_stra_version", replyInfo.token.label);
		}
		
		//デバイス設定情報のログ出力
		if(replyInfo.deviceConfig != null) {
			AppLogger.debug("TaskDefault", "deviceConfig =" + replyInfo.deviceConfig.toString());
		}
	}
	
	public final void run() {
		AppLogger.debug("TaskDefault", "mRequestInfo=" + this.requestInfo);
		AccountProcessor account = new AccountProcessor(this.context);
		
		switch(this.actionCode) {
		case 3010:
			ContentValues var = this.requestInfo.values;
			var.put("Token", this.stateStore.getHpnsToken());
			this.requestInfo.values = var;
			break;
			
		default: 
			break;
		}
		
		if (this.actionCode == 3111) { //get strategy version
			ContentValues var = this.requestInfo.values;
			var.put("circle_opero_key", this.stateStore.getOnnetStrategyVersion());
			var.put("appli_stra_key", this.stateStore.getApplicationStrategyVersion());
			this.requestInfo.values = var;
		}
		
		DeviceProfile replyInfo = account.sendCommand(this.actionCode, this.requestInfo, new Handler());
		
		if(replyInfo == null || replyInfo.fileMeta == null) return;
		
		AppLogger.debug("TaskDefault", "replyInfo.operInfo.result=" + replyInfo.fileMeta.resultCode);

		DeviceAdminHelper adminHelper = DeviceAdminHelper.getInstance(this.context);
		switch (replyInfo.fileMeta.resultCode) {
			case 1:
				switch (this.actionCode) {
					case 3010://上传HPNS_Token
						this.stateStore.setHpnsStatusReady();
						break;
					case 3102://初始化
						this.stateStore.saveDeviceInfo();
						break;
						
					case 3111: //リアルタイムポジション
						NetworkConfig conf = replyInfo.network;
						if(conf != null) {
							//check if location arg is ok.
							if ((conf.authType <= DeviceConstants.defaultRatio) || conf.mode <= 0) {
								AppLogger.debug("TaskDefault", "MapTypeError,value can not below 0,curMapType = "+conf.mode+"** OR location time error,value can not below 1,curlocInterval ="+conf.authType);
							} else {
								SharedPrefs prefs = SharedPrefs.getInstance();
								prefs.init(context);

								LocationUtil.applyMapConfig(this.context, prefs, conf);
							} 
						}
						
						break;
					default:
						
						break;
				}
				
				
				this.handleReply(replyInfo);
				
				if (this.actionCode == 3010) {
					SharedPrefs sharedPrefs = SharedPrefs.getInstance();
					sharedPrefs.init(this.context);
					String uploadToken = sharedPrefs.getString("hpns_token_key");
					sharedPrefs.putString("hpns_uploaded_token_key", uploadToken);
					AppLogger.logRegister("TaskDefault", "uploaded token");
				}
				
				break;
			case 91:
				AppLogger.logRegister("TaskDefault", "网络请求返迈91，代表设备已被擦除。");
				adminHelper.removeDevice(false);
				this.context.stopService(new Intent(this.context, MDMService.class));
				break;
			case 92:
				AppLogger.logRegister("TaskDefault", "网络请求返回92，代表设备已淘汰。");
				adminHelper.removeDevice(false);
				this.context.stopService(new Intent(this.context, MDMService.class));
				break;
				
			case 93:
				AppLogger.logRegister("TaskDefault", "网络请求返回93，代表设备被重置。");
				adminHelper.wipeData(false);
				break;
				
			default:
				break;
		}
	}

}
