package com.obvivex.androidpn;

import android.content.Intent;
import android.util.Log;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;

/**
 * Hands each received notification to the app as the broadcast
 * com.obvivex.androidpn.SHOW_NOTIFICATION and acknowledges it to the sender.
 */
final class NotificationPacketListener implements PacketListener {

	private final XmppManager xmppManager;

	NotificationPacketListener(XmppManager xmppManager) {
		this.xmppManager = xmppManager;
	}

	@Override
	public void processPacket(Packet packet) {
		if (!(packet instanceof NotificationPacket)
				|| ((NotificationPacket) packet).getType() != IQ.Type.SET) {
			return;
		}
		NotificationPacket notification = (NotificationPacket) packet;
		Log.i("XmppManager", "notification received: " + notification.getId());

		NotificationService service = XmppManager.getNotificationService();
		Intent intent = new Intent("com.obvivex.androidpn.SHOW_NOTIFICATION");
		intent.setPackage(service.getPackageName());
		intent.putExtra("NOTIFICATION_ID", notification.getId());
		intent.putExtra("NOTIFICATION_API_KEY", notification.getApiKey());
		intent.putExtra("NOTIFICATION_TITLE", notification.getTitle());
		intent.putExtra("NOTIFICATION_MESSAGE", notification.getMessage());
		intent.putExtra("NOTIFICATION_FROM", notification.getFrom());
		intent.putExtra("PACKET_ID", notification.getPacketID());
		service.sendBroadcast(intent);

		XMPPConnection connection = xmppManager.getConnection();
		if (connection != null) {
			connection.sendPacket(IQ.createResultIQ(notification));
		}
	}
}
