/*
 * Receives the NotificationService binding for XmppUtil and keeps the ServiceBinder. If bind ran
 * before the connection arrived, it starts the service now and clears the flag. Disconnection
 * changes nothing.
 */
package com.obvivex.androidpn;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

final class XmppServiceConnection implements ServiceConnection {

	final XmppUtil xmppUtil;

	XmppServiceConnection(XmppUtil xmppUtil) {
		this.xmppUtil = xmppUtil;
	}

	public void onServiceConnected(ComponentName name, IBinder service) {
		Log.i(xmppUtil.logTag, "XmppUtil bindservice call back ");
		xmppUtil.serviceBinder = (ServiceBinder) service;
		if (xmppUtil.startWhenBound && service != null) {
			xmppUtil.startWhenBound = false;
			xmppUtil.serviceBinder.start();
		}
	}

	public void onServiceDisconnected(ComponentName name) {

	}

}
