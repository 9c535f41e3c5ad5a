package com.nq.mdm.receiver;

import android.content.Context;

import com.nq.mdm.util.StrategyUtil;

final class UnmountActionTask implements Runnable {

	final UnmountReceiver receiver;
	private final Context context;

	UnmountActionTask(UnmountReceiver receiver, Context context) {
		this.receiver = receiver;
		this.context = context;
	}

	@Override
	public final void run() {
		StrategyUtil.checkLocalCompliance(context, 105);
	}
}
