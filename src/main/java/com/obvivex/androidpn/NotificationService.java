package com.obvivex.androidpn;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

/**
 * Hosts the XMPP push connection; XmppUtil binds to it and drives it through its ServiceBinder.
 */
public final class NotificationService extends Service {

	/** The XMPP server; XmppManager takes these when it is first created. */
	public static String xmppHost;
	public static int xmppPort = 5222;
	/** The push server's HTTP base URL, and its send API derived from it. */
	public static String pushServerUrl;
	public static String apiUrl;
	public static String serverHost;
	public static int serverPort;

	private final ServiceBinder binder = new ServiceBinder();

	@Override
	public void onCreate() {
		super.onCreate();
		XmppManager.getInstance().setNotificationService(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public SharedPreferences getPreferences() {
		return getSharedPreferences("androidpn_preferences", MODE_PRIVATE);
	}
}
