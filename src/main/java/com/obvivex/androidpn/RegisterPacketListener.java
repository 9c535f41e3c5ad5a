/*
 * Handles the server's reply to the registration IQ that XmppManager.registerAccount sends,
 * matched by packet ID. An error reply either sends 522203 to XmppManager's handler or, when the
 * account already exists, goes straight to login. A result reply saves the credentials in shared
 * preferences and then logs in.
 */
package com.obvivex.androidpn;

import android.content.SharedPreferences;
import android.util.Log;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.IQ.Type;
import org.jivesoftware.smack.packet.Packet;

final class RegisterPacketListener implements PacketListener {

	final XmppManager xmppManager;

	RegisterPacketListener(XmppManager xmppManager) {
		this.xmppManager = xmppManager;
	}

	public static final String LOGTAG = "XmppManager";

	@Override
	public void processPacket(Packet packet) {

		Log.i(LOGTAG, "register call back!!!");
		if (packet instanceof IQ) {

			IQ iq = (IQ) packet;
			Log.i(LOGTAG, "Registered callback's type: -----> " + iq.getType());

			if (iq.getType() == Type.ERROR) {

				Log.i(LOGTAG, "Registered callback's error code is : -----> "
						+ packet.getError().toString());

				// servers that send no legacy code name the condition instead: 400 is bad-request,
				// and XEP-0077 refuses missing or invalid fields with not-acceptable
				String condition = packet.getError().getCondition();
				if (packet.getError().toString().contains("400")
						|| "bad-request".equals(condition) || "not-acceptable".equals(condition)) {
					if (xmppManager.handler != null)
						xmppManager.handler.sendEmptyMessage(522203);
				}

				// Under XEP-0077, 409 or conflict means the username is already registered, so
				// login is tried with the current credentials.
				if (iq.getError().toString().contains("409") || "conflict".equals(condition)) {
					xmppManager.login();
				}

			} else if (iq.getType() == Type.RESULT) {

				Log.i(LOGTAG, "Account registered successfully");

				SharedPreferences.Editor editor = xmppManager.sharedPreferences
						.edit();
				editor.putString("XMPP_USERNAME", xmppManager.username);
				editor.putString("XMPP_PASSWORD", xmppManager.password);
				// commit writes synchronously, so the saved credentials are stored before login
				// starts.
				editor.commit();

				xmppManager.login();

			}
		}
	}
}
