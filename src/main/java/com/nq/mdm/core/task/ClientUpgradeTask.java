package com.nq.mdm.core.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.nq.mdm.core.AppLogger;
import com.nq.mdm.data.app.DeviceProfile;
import com.nq.mdm.net.AccountProcessor;
import com.nq.mdm.request.RequestData;
import com.nq.mdm.util.DeviceUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * ClientUpgradeTask
 *
 */
public final class ClientUpgradeTask implements Runnable {
	private Context context;
	private RequestData requestInfo;
	private int actionCode;
	private Handler handler;
	
	/**<br>构造方法
	 * @param context 上下文
	 */
	public ClientUpgradeTask(Context context, int actionCode, RequestData requestInfo, Handler mHandler) {
		this.context = context;
		this.requestInfo = requestInfo;
		this.actionCode = actionCode;
		this.handler = mHandler;
	}

	public final void run() {
		try {
			Thread.sleep(4000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		//联网获取升级信息
		AccountProcessor account = new AccountProcessor(context);
		DeviceProfile replyInfo = account.sendCommand(actionCode, requestInfo, new Handler());
		
		if(replyInfo == null || replyInfo.fileMeta == null) return;
		
		AppLogger.debug("TaskClientUpgrad", "replyInfo.operInfo.result=" + replyInfo.fileMeta.resultCode);
		
		if (replyInfo.fileMeta.resultCode == 1 && replyInfo.update != null 
				&& replyInfo.update.versionCode > DeviceUtil.getVersionCode(context)) {
			//如果url不为空，则提示升级
			String storeURL = replyInfo.update.url;
			if (!TextUtils.isEmpty(storeURL)) {
				Message msg = new Message();
				msg.what = 2;//handler 中提示升级
				
				Bundle bundle = new Bundle();
				try {
					storeURL = URLDecoder.decode(storeURL, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					storeURL = "";
					e.printStackTrace();
				}
				
				bundle.putString("StoreURL", storeURL);
				bundle.putString("UpdateTipMsg", replyInfo.update.tipMsg);
				
				msg.setData(bundle);
				if (this.handler != null) this.handler.sendMessage(msg);
			}
		}
	}

}
