/*
 * Entry point for the push client. The first getInstance binds NotificationService, and bind and
 * unbind start and stop it through the ServiceBinder. Two static helpers send messages through an
 * HTTP API. bind may run before the binding completes, in which case startWhenBound defers the
 * start to XmppServiceConnection.
 */
package com.obvivex.androidpn;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Handler;

import com.network.http.LoadTaskManager;

public final class XmppUtil {

	private static Context context;
	ServiceBinder serviceBinder;
	/** bind() came before the service connected: XmppServiceConnection starts it. */
	boolean startWhenBound;
	String logTag = "XmppUtil";

	private static XmppUtil instance = null;

	public static XmppUtil getInstance(Context context) {
		// Overwritten on every call, so the static senders use the context from the latest
		// getInstance.
		XmppUtil.context = context;
		if (instance == null) {
			instance = new XmppUtil();
			// Binds through the application context, so the binding is not tied to the calling
			// component's lifetime.
			context.getApplicationContext().bindService(new Intent(context, NotificationService.class),
					instance.serviceConnection, Context.BIND_AUTO_CREATE);
		}
		return instance;
	}

	private XmppUtil() {

	}

	/**
	 * send message
	 * 
	 * @param content
	 * @param handler
	 */
	public static void sendContent(String content, Handler handler) {
		StringBuilder params = new StringBuilder(String.valueOf(NotificationService.apiUrl));
		// For content "a b" this appends type=2&content=a%20b to apiUrl. The URL then goes to
		// LoadTaskManager along with the handler, SendResultParser and the analySendJson name.
		params.append("type=2").append("&content=").append(Uri.encode(content));


		LoadTaskManager.getInstance().startLoad(handler, context, SendResultParser.class,"analySendJson", params.toString());
	}

	/**
	 * send message to client
	 * 
	 * @param clientid
	 * @param content
	 * @param handler
	 */
	public static void sendToClient(String clientid, String content,Handler handler) {
		StringBuilder params = new StringBuilder(String.valueOf(NotificationService.apiUrl));
		params.append("type=1").append("&clientid=").append(Uri.encode(clientid)).append("&content=").append(Uri.encode(content));

		LoadTaskManager.getInstance().startLoad(handler, context, SendResultParser.class,"analySendJson", params.toString());
	}

	public void bind(String curUser, String curPasswrd, Handler handler) {

		XmppManager.getInstance().setHandler(handler);
		XmppManager.getInstance().setCredentials(curPasswrd, curUser);
		if (serviceBinder != null) {
			serviceBinder.start();
		} else {
			// With no binder yet, the start is deferred to XmppServiceConnection rather than
			// dropped.
			startWhenBound = true;
		}
	}

	public void unbind() {
		if (serviceBinder != null) {
			serviceBinder.stop();
		}
	}

	ServiceConnection serviceConnection = new XmppServiceConnection(this);

}
