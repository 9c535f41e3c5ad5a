package com.nq.mdm.core.task;

import android.content.Context;
import android.os.Handler;

import com.nq.mdm.data.app.ConfigBlock;
import com.nq.mdm.data.app.DeviceProfile;
import com.nq.mdm.net.AccountProcessor;
import com.nq.mdm.request.RequestData;
import com.nq.mdm.service.AlarmTimers;
import com.nq.mdm.core.AppLogger;
import com.nq.mdm.core.OperatorOrderExecutor;
import com.nq.mdm.util.SharedPrefs;
import com.nq.mdm.util.StrategyUtil;

/**
 * CircleOperationTask
 *
 */
public final class CircleOperationTask implements Runnable {
	private Context context;
	private RequestData requestInfo;
	
	private SharedPrefs prefs;
	
	/**<br>构造方法
	 * @param m_context 上下文
	 * @param m_requestInfo 请求信息
	 */
	public CircleOperationTask(Context m_context, RequestData m_requestInfo) {
		this.context = m_context;
		this.requestInfo = m_requestInfo;
	}

	private void scheduleTimer(String key) {
		AppLogger.debug("TaskCircleOperGet", "update timer " + key); 
		AlarmTimers.getInstance().startTimer(this.context, key);
	}
	
	private boolean saveStrategyIfChanged(String key, ConfigBlock info) {
		boolean isChanged = false;
		String version = info.name;
		String oldVersion = this.prefs.getString(key + "_stra_version");
		AppLogger.debug("TaskCircleOperGet", version + "," + oldVersion); 
		if (version == null || (oldVersion != null && version.compareTo(oldVersion) == 0)) return isChanged;
		
		//サーバ設定が正常な場合
		int period = info.info.period;
		String validDay = info.info.validDay;
		String validBegin = info.info.onNetBeg;
		int intervalFrequency = info.info.intervalFrequency;
		int status = info.info.status;
		if (!StrategyUtil.isInvalidArgs(period, validDay, validBegin, intervalFrequency)) {
			isChanged = true;
			//戦略をローカルに保存する
			this.prefs.putString(key + "_stra_version", version);
			this.prefs.putInt(key + "_stra_period", period);
			this.prefs.putString(key + "_stra_valid_day", validDay);
			this.prefs.putString(key + "_stra_beg", validBegin);
			this.prefs.putInt(key + "_stra_inteval_fre", intervalFrequency);
			this.prefs.putInt(key + "_stra_status", status);
		}
		return isChanged;
	}
	
	public final void run() {
		AppLogger.debug("TaskCircleOperGet", "run");
		AccountProcessor account = new AccountProcessor(this.context);
		DeviceProfile replyInfo = account.sendCommand(3110, this.requestInfo, new Handler());
		if(replyInfo == null) return;
		
		if(replyInfo.limits != null) AppLogger.debug("TaskCircleOperGet", "nextAction =" + replyInfo.limits.mode);

		if (replyInfo.deviceStatus != null) {
			this.prefs = SharedPrefs.getInstance();
			this.prefs.init(this.context);
			
			//オンネット
			if(replyInfo.deviceStatus.onnet != null) {
				if(this.saveStrategyIfChanged("onnet", replyInfo.deviceStatus.onnet)) {
					this.scheduleTimer("onnet");
				}
			}
			
			//スキャン
			if(replyInfo.deviceStatus.scan != null) {
				if(this.saveStrategyIfChanged("scan", replyInfo.deviceStatus.scan)) {
					this.scheduleTimer("scan");
				}
			}
			
			//データバックアップ連絡主設定
			if (replyInfo.deviceStatus.backupContact != null) {
				if (this.saveStrategyIfChanged("backup_contact", replyInfo.deviceStatus.backupContact)) {
					this.scheduleTimer("backup_contact");
				}
			}
			
			//データバックアップショートメッセージ設定
			if (replyInfo.deviceStatus.backupSms != null) {
				if (this.saveStrategyIfChanged("backup_sms", replyInfo.deviceStatus.backupSms)) {
					this.scheduleTimer("backup_sms");
				}
			}
			
			//データバックアップ通話履歴設定
			if (replyInfo.deviceStatus.backupCall != null) {
				if (this.saveStrategyIfChanged("backup_call", replyInfo.deviceStatus.backupCall)) {
					this.scheduleTimer("backup_call");
				}
			}
		}
		
		if(replyInfo.limits != null) {
			AppLogger.debug("TaskCircleOperGet", "nextAction =" + replyInfo.limits.mode);
			
			OperatorOrderExecutor.executeOrder(this.context, replyInfo.limits);
		}
	}

}
