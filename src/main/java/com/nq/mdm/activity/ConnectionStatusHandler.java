/*
 * Prints a fixed Chinese status line to standard output for each of the four message codes 522201
 * to 522204. Any other code does nothing, and the held activity is never touched.
 */
package com.nq.mdm.activity;

import android.os.Handler;
import android.os.Message;

final class ConnectionStatusHandler extends Handler {
	final MDMTestActivity activity;

	ConnectionStatusHandler(MDMTestActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 522201:
			System.out.println("连接成功");
			break;
		case 522202:
			System.out.println("连接失败");
			break;
		case 522203:
			System.out.println("注册失败");
			break;
		case 522204:
			System.out.println("密码错误");
			break;
		default:
			break;
		}
	}
}
