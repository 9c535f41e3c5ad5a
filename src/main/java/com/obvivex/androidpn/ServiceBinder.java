package com.obvivex.androidpn;

import android.os.Binder;

/**
 * NotificationService's binder: starts and stops the XMPP connection off the caller's thread.
 */
public final class ServiceBinder extends Binder {

	public void start() {
		NotificationService.apiUrl = NotificationService.pushServerUrl + "send?";
		new Thread("Xmpp Connect Thread") {
			@Override
			public void run() {
				XmppManager.getInstance().connect();
			}
		}.start();
	}

	public void stop() {
		new Thread("Xmpp Disconnect Thread") {
			@Override
			public void run() {
				XmppManager.getInstance().disconnect();
			}
		}.start();
	}
}
