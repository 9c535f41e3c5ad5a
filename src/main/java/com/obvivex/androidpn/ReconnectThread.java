package com.obvivex.androidpn;

import android.util.Log;

import org.jivesoftware.smack.XMPPConnection;

/**
 * Connects again, waiting longer after each try, while the current connection has not logged
 * in. It ends once it has, or once the connection was stopped.
 */
final class ReconnectThread extends Thread {

	private final XmppManager xmppManager;
	private int attempts;

	ReconnectThread(XmppManager xmppManager) {
		this.xmppManager = xmppManager;
	}

	@Override
	public void run() {
		try {
			XMPPConnection connection;
			while ((connection = xmppManager.getConnection()) != null
					&& !connection.isAuthenticated()) {
				int seconds = attempts < 6 ? 10 : attempts < 12 ? 60 : 300;
				Log.i("XmppManager", "reconnecting in " + seconds + " s");
				Thread.sleep(seconds * 1000L);
				attempts++;
				if (xmppManager.getConnection() == connection) {
					xmppManager.connect();
				}
			}
		} catch (InterruptedException e) {
			Log.i("XmppManager", "reconnection stopped");
		}
	}
}
