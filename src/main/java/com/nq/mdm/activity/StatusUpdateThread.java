/*
 * Sends one message-status change to the server off the UI thread, as order 4011 carrying the uuid
 * and the status string given at construction. A missing reply or an error result code is only
 * logged, with the activity's selectedPosition and the status. Nothing is retried or shown to the
 * user.
 */
package com.nq.mdm.activity;

import com.nq.mam.download.ResultCode;
import com.nq.mdm.core.AppLogger;
import com.nq.mdm.core.MdmUtils;
import com.nq.mdm.net.AccountProcessor;
import com.nq.mdm.request.RequestData;
import com.nq.mdm.data.app.DeviceProfile;

final class StatusUpdateThread extends Thread {
	
	final MsgCenterActivity activity;

	private String uuid;
	private String status;

	public StatusUpdateThread(MsgCenterActivity activity, String uuid, String status) {
		super();
		this.activity = activity;
		this.uuid = uuid;
		this.status = status;
	}

	@Override
    public final void run() {
		AccountProcessor accountProcessor = new AccountProcessor(activity);

		RequestData data = MdmUtils.createOrderParams(activity, 4011);

		data.values.put("Uuid", uuid);
		data.values.put("MessageStatus", status);
		DeviceProfile profile = accountProcessor.sendCommand(4011, data, null);
		if ((profile == null)
				|| (ResultCode.messageForCode(profile.fileMeta.resultCode) != null))
			AppLogger.error("MsgCenterActivity", "同步消息状态时出错！消息id："
					+ activity.selectedPosition + "，操作类型：" + status);
	}
}
