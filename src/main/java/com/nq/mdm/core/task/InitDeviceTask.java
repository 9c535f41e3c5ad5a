package com.nq.mdm.core.task;

import android.content.Context;
import android.os.Handler;

import com.nq.mdm.core.AppLogger;
import com.nq.mdm.core.OperatorOrderExecutor;
import com.nq.mdm.data.app.DeviceProfile;
import com.nq.mdm.net.AccountProcessor;
import com.nq.mdm.request.RequestData;
import com.nq.mdm.util.AdminUtils;
import com.nq.mdm.util.SharedPrefs;

/**
 * InitDeviceTask
 *
 */
public final class InitDeviceTask implements Runnable {
	private Context context;
	private RequestData requestInfo;
	private int actionCode;
	private Handler handler;
	
	/**<br>构造方法
	 * @param context 上下文
	 */
	public InitDeviceTask(Context context, int actionCode, RequestData requestInfo, Handler mHandler) {
		this.context = context;
		this.requestInfo = requestInfo;
		this.actionCode = actionCode;
		this.handler = mHandler;
	}

	public final void run() {
		AppLogger.debug("TaskInitDevice", "run " + this.actionCode);
		try {
			Thread.sleep(3000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		AccountProcessor account = new AccountProcessor(this.context);
		DeviceProfile replyInfo = account.sendCommand(this.actionCode, this.requestInfo, this.handler);
		
		if(replyInfo == null || replyInfo.fileMeta == null) {
			if(this.handler != null) this.handler.sendMessage(this.handler.obtainMessage(61));
			return;
		}
		
		switch(replyInfo.fileMeta.resultCode) {
			case 1:
				switch(this.actionCode) {
					case 3101:
						AppLogger.logRegister("TaskInitDevice", "设备初始化成功");
						
						AdminUtils.markInitialized();
						AppLogger.debug("TaskInitDevice", "uid =true");
						
						SharedPrefs sp = SharedPrefs.getInstance();
						sp.init(this.context);
						sp.putBoolean("upload_init_device", true);
						
						break;
					default:
						
						break;
				}
				
				
				if(replyInfo.limits != null) {
					AppLogger.debug("TaskInitDevice", "nextAction =" + replyInfo.limits.mode);
					
					OperatorOrderExecutor.executeOrder(this.context, replyInfo.limits);
				}
				
				if(this.handler != null) {
					this.handler.sendMessage(this.handler.obtainMessage(0));
				}
				break;
				
			default:
				if (this.handler != null) {
					this.handler.sendMessage(this.handler.obtainMessage(replyInfo.fileMeta.resultCode));
				}
				break;
		}
		
		if(replyInfo.limits != null) {
			AppLogger.debug("TaskInitDevice", "nextAction =" + replyInfo.limits.mode);
			
			OperatorOrderExecutor.executeOrder(this.context, replyInfo.limits);
		}
	}
}
