/*
 * Single shared XMPP client for push notifications. connect opens a TLS-required connection,
 * registers the notification IQ provider and sends an in-band registration. RegisterPacketListener
 * answers that registration by calling login, which authenticates and attaches the connection and
 * notification listeners. Progress goes to the caller's Handler as empty messages 522201 to
 * 522204, and most failures start a ReconnectThread. Credentials and the Handler must be set
 * before connect, since registration and login read the fields directly.
 */
package com.obvivex.androidpn;

import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Registration;
import org.jivesoftware.smack.provider.ProviderManager;

public final class XmppManager {

	/**
	 * Every send checks for null, so with no handler set, status is simply not reported.
	 */
	Handler handler;
	SharedPreferences sharedPreferences;
	/**
	 * Read by registerAccount, login and RegisterPacketListener; set through setCredentials.
	 */
	String username;
	String password;
	private XMPPConnection connection;
	private ConnectionListener connectionListener;
	private PacketListener packetListener;
	private List listeners;
	private boolean started = false;
	private static NotificationService notificationService = null;
	private Handler callbackHandler;
	private Thread reconnectThread;
	private String savedUsername;
	private String savedPassword;

	private static XmppManager instance = null;

	/**
	 * Created on the first call; every caller afterwards shares this one instance and its
	 * connection.
	 */
	public static XmppManager getInstance() {
		if (instance == null) {
			instance = new XmppManager();
		}
		return instance;
	}

	public static NotificationService getNotificationService() {
		return notificationService;
	}

	/**
	 * Copied from NotificationService when the instance is built; later changes there are not
	 * picked up.
	 */
	public String xmppHost = NotificationService.xmppHost;
	public int xmppPort = NotificationService.xmppPort;

	private XmppManager() {
		Log.e("XmppManager", "new xmppManger! xmppHost is: "
				+ xmppHost + "  xmppHost is: "
				+ xmppPort);
		connectionListener = new ConnectionStateListener(this);
		packetListener = new NotificationPacketListener(this);
		callbackHandler = new Handler();
		listeners = new ArrayList();
		// An unstarted thread is not alive, so the first startReconnect replaces this one rather
		// than starting it.
		reconnectThread = new ReconnectThread(this);
	}

	public void setHandler(Handler h) {
		handler = h;
	}

	public void setNotificationService(NotificationService ns) {
		notificationService = ns;
		// Loads the credentials RegisterPacketListener saved earlier, defaulting to empty strings.
		sharedPreferences = ns.getPreferences();
		savedUsername = sharedPreferences.getString(
				"XMPP_USERNAME", "");
		savedPassword = sharedPreferences
				.getString("XMPP_PASSWORD", "");

	}


	public void setCredentials(String n, String p) {

		username = n;
		password = p;
	}

	public void connect() {

		// A new connection object is built on every call, replacing any earlier one.
		ConnectionConfiguration connConfig = new ConnectionConfiguration(
				xmppHost,
				xmppPort);

		Log.i("XmppManager", "connect xmppHost is: "
				+ xmppHost + "  xmppHost is: "
				+ xmppPort);

		connConfig.setSecurityMode(SecurityMode.required);
		connConfig.setSASLAuthenticationEnabled(false);
		connConfig.setCompressionEnabled(false);

		XMPPConnection pxmpp = new XMPPConnection(connConfig);
		connection = pxmpp;

		Log.i("XmppManager", "ConnectTask run()...");
		if (!connection.isConnected()) {

			try {
				connection.connect();
				Log.i("XmppManager", "XMPP connected successfully");

				// packet provider
				ProviderManager.getInstance().addIQProvider("notification",
						"androidpn:iq:notification",
						new NotificationIQProvider());

				// The provider is added after connecting and before registration, so it is in
				// place before notifications arrive; login waits for RegisterPacketListener to see
				// the registration reply.
				registerAccount();

			} catch (XMPPException e) {
				Log.e("XmppManager", "XMPP connection failed", e);
				// 522202 plus a background reconnect is the usual response to a failed connection
				// or login.
				if (handler != null)
					handler.sendEmptyMessage(522202);
				startReconnect();
			} catch (Exception e) {
				// Any other exception is only printed: no handler message and no reconnect.
				e.printStackTrace();
			}

		} else {
			Log.i("XmppManager", "XMPP connected already");

			registerAccount();

		}

	}

	public void login() {

		// Before connect has run, connection is null, the check fails and connection.login throws
		// NullPointerException, which the generic catch turns into 522202 and a reconnect.
		boolean isAuthenticated = (connection != null && connection
				.isConnected()) && (connection.isAuthenticated());
		if (!isAuthenticated) {
			Log.i("XmppManager", "LoginTask run()...");
			try {

				connection.login(username, password, "nsc_pn");

				Log.d("XmppManager", "Loggedn in successfully");
				if (handler != null) {
					handler.sendEmptyMessage(522201);
				}

				// connection listener
				if (connectionListener != null) {
					// Listeners are attached only after a successful login; the packet listener
					// receives only NotificationPacket instances.
					connection.addConnectionListener(connectionListener);
				}

				// packet filter
				PacketTypeFilter filter = new PacketTypeFilter(
						NotificationPacket.class);

				// packet listener
				PacketListener listener = packetListener;

				connection.addPacketListener(listener, filter);

			} catch (XMPPException e) {

				Log.e("XmppManager", "Failed to login to xmpp server. Caused by: "
								+ e.getMessage());

				// An authorization failure is reported as 522204 and, unlike other failures,
				// starts no reconnect.
				final String msg = e.getMessage();
				// 401 is not-authorized for servers that send no legacy code
				if (msg != null && (msg.contains("401") || msg.startsWith("not-authorized"))) {
					Log.e("XmppManager", msg);
					if (handler != null) {
						handler.sendEmptyMessage(522204);
					}
				} else {
					if (handler != null) {
						handler.sendEmptyMessage(522202);
					}
					startReconnect();
				}

			} catch (Exception e) {

				Log.e("XmppManager", "Failed to login to xmpp server. Caused by: "
								+ e.getMessage());
				if (handler != null) {
					handler.sendEmptyMessage(522202);
				}
				startReconnect();
			}

		} else {
			Log.i("XmppManager", "Logged in already");
		}
	}

	public void disconnect() {

		if (connection != null && connection.isConnected()) {
			// The notification listener is detached before disconnecting, and a later login
			// attaches it again.
			connection.removePacketListener(packetListener);
			connection.disconnect();
			connection = null;
		}

	}

	public ConnectionListener getConnectionListener() {
		return connectionListener;
	}

	public void startReconnect() {
		synchronized (this.reconnectThread) {
			// While a reconnect thread is alive, further calls do nothing.
			if (!this.reconnectThread.isAlive()) {
				// a thread runs once: a finished one is replaced
				reconnectThread = new ReconnectThread(this);
				reconnectThread.setName("Xmpp Reconnection Thread");
				reconnectThread.start();
			}
		}
	}

	public XMPPConnection getConnection() {
		return connection;
	}

	public Handler getCallbackHandler() {
		return callbackHandler;
	}

	/**
	 * Sends an in-band registration request for the current credentials.
	 */
	private void registerAccount() {

		Log.i("XmppManager", "RegisterTask run()...");

		// registration result listener
		PacketListener listener = new RegisterPacketListener(this);

		// registration packet
		Registration create = new Registration();
		// A SET Registration IQ carrying username and password attributes is the in-band account
		// creation request.
		create.setType(IQ.Type.SET);
		Map attributes = new HashMap();
		attributes.put("username", username);
		attributes.put("password", password);
		create.setAttributes(attributes);

		AndFilter filter1 = new AndFilter(new PacketIDFilter(
				create.getPacketID()),
				new PacketTypeFilter(IQ.class));

		// The listener is added before sendPacket so a fast reply is not missed, and its filter
		// passes only IQs with this request's packet ID.
		connection.addPacketListener(listener, filter1);

		connection.sendPacket(create);

	}


}
