package com.nq.mdm.receiver;

import android.content.Context;

import com.nq.mdm.core.AppLogger;

final class RegisterTask implements Runnable {
	final HpnsReceiver receiver;
	private final Context context;

	RegisterTask(HpnsReceiver receiver, Context context) {
		this.receiver = receiver;
		this.context = context;
	}

	@Override
	public final void run() {
		if (!HpnsReceiver.tokenReceived) {
			AppLogger.debug("HpnsReceiver", "HPN: do registration ");
			HpnsReceiver.register(this.context);
			receiver.handler.postDelayed(this, 60000L);
		} else {
			AppLogger.debug("HpnsReceiver", "HPN: self-protection system exit.");
			HpnsReceiver.test();
		}
	}
}
