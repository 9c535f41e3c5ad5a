package com.obvivex.androidpn;

import android.util.Log;

import org.jivesoftware.smack.ConnectionListener;

/**
 * Watches the XMPP connection and reconnects when it closes on an error.
 */
final class ConnectionStateListener implements ConnectionListener {

	private static final String LOGTAG = "XmppManager";

	private final XmppManager xmppManager;

	ConnectionStateListener(XmppManager xmppManager) {
		this.xmppManager = xmppManager;
	}

	@Override
	public void connectionClosed() {
		Log.i(LOGTAG, "connection closed");
	}

	@Override
	public void connectionClosedOnError(Exception e) {
		Log.i(LOGTAG, "connection closed on error: " + e);
		xmppManager.startReconnect();
	}

	@Override
	public void reconnectingIn(int seconds) {
		Log.i(LOGTAG, "reconnecting in " + seconds + " s");
	}

	@Override
	public void reconnectionSuccessful() {
		Log.i(LOGTAG, "reconnected");
	}

	@Override
	public void reconnectionFailed(Exception e) {
		Log.i(LOGTAG, "reconnection failed: " + e);
	}
}
