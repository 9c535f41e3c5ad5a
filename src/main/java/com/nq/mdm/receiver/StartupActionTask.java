package com.nq.mdm.receiver;

import android.content.Context;

import com.nq.mdm.util.StrategyUtil;

final class StartupActionTask implements Runnable {

	final StartupReceiver receiver;
	private final Context context;

	StartupActionTask(StartupReceiver receiver, Context context) {
		this.receiver = receiver;
		this.context = context;
	}

	@Override
	public final void run() {
		StrategyUtil.checkLocalCompliance(context, 101);
		StrategyUtil.checkLocalCompliance(context, 104);
		StrategyUtil.checkLocalCompliance(context, 102);
	}
}
