/*
 * Handler for the test activity whose handleMessage is empty, so every message posted to it is
 * dropped without effect.
 */
package com.nq.mdm.activity;

import android.os.Handler;
import android.os.Message;

/**
 * MDM客户端Activity的Handler类.
 * 
 */
final class MDMTestHandler extends Handler {

	final MDMTestActivity activity;

	MDMTestHandler(MDMTestActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
	}
}
