/*
 * Starts MDMService from the splash activity for any message, whatever its code, then clears the
 * message's object reference.
 */
package com.nq.mdm.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.nq.mdm.service.MDMService;

final class SplashServiceHandler extends Handler {
	final MDMSplashActivity activity;

	SplashServiceHandler(MDMSplashActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		Intent intent = new Intent(activity, MDMService.class);
		activity.startService(intent);
		msg.obj = null;
	}
}
