package com.nq.mdm.receiver;

import android.content.Context;
import android.content.Intent;

import com.nq.mdm.activity.helper.DeviceAdminHelper;
import com.nq.mdm.service.MDMService;

final class StopServiceThread extends Thread {
	final DeviceManagerReceiver receiver;
	private final Context context;

	StopServiceThread(DeviceManagerReceiver receiver,
			Context context) {
		this.receiver = receiver;
		this.context = context;
	}

	@Override
	public final void run() {
		DeviceAdminHelper.getInstance(context).removeDevice(false);
		context.stopService(new Intent(context, MDMService.class));
	}
}
