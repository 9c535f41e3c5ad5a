package com.nq.mdm.host;

import com.obvivex.androidpn.NotificationPacket;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;
import org.json.JSONObject;

/**
 * Stand-in for the androidpn push server, a server that commands devices (not rebuilt). The
 * XMPP side is Debian's prosody on 127.0.0.1:5222 (started through prosody/start.sh with a fresh
 * data dir when nothing listens there, and left running for later runs); this class logs in as
 * the account "pushserver" and sends the notification IQ to {@code <user_id>@127.0.0.1/nsc_pn},
 * waiting for the device's reply. It is MdmServer's XMPP push channel, and on MdmServer's host
 * it answers the HTTP send API that the app calls at {@code <push_server_url>send} with the form
 * {@code type=1&clientid=..&content=..} (one device) or {@code type=2&content=..} (every account
 * registered at MdmServer), replying
 * {@code {"result":"0"|"1","data":..,"messid":..}}: "0" when every device acknowledged.
 */
public final class XmppPushServer implements HttpHandler {

	public static final String DOMAIN = "127.0.0.1";
	/** the data dir of the one server on this machine's port 5222 */
	private static final File DATA = new File(System.getProperty("java.io.tmpdir"), "prosody-5222");
	private static final String ACCOUNT = "pushserver";

	private final XMPPConnection connection;
	private MdmServer mdm;

	/** Starts prosody when needed and logs in as the push server's own account. */
	public XmppPushServer() throws Exception {
		startProsody();
		ConnectionConfiguration config = new ConnectionConfiguration(DOMAIN, 5222);
		config.setSASLAuthenticationEnabled(false);
		connection = new XMPPConnection(config);
		connection.connect();
		try {
			new AccountManager(connection).createAccount(ACCOUNT, ACCOUNT);
		} catch (XMPPException e) {
			// registered by an earlier run
		}
		// one resource per instance: test runs of other checkouts may share the server
		connection.login(ACCOUNT, ACCOUNT, "server-" + UUID.randomUUID());
	}

	/**
	 * Plugs into the MDM server stand-in: its host serves the send API under /push/ (the app's
	 * push_server_url), and its pushes reach devices as {@code {"data":"<json>"}}, the wrapping
	 * that PushReceiver cuts off.
	 */
	public void attach(MdmServer mdm) {
		this.mdm = mdm;
		mdm.context("/push/", this);
		mdm.pushChannel = new MdmServer.PushChannel() {
			@Override
			public void push(MdmServer.Device device, String json) throws Exception {
				XmppPushServer.this.push(device.uid, "{\"data\":\"" + json + "\"}",
						UUID.randomUUID().toString());
			}
		};
	}

	public void stop() {
		connection.disconnect();
	}

	/**
	 * Pushes one message to a device and waits for its acknowledgement.
	 * @throws XMPPException with the server's error, e.g. service-unavailable when it is offline
	 */
	public void push(String userId, String message, String id) throws XMPPException {
		NotificationPacket packet = new NotificationPacket();
		packet.setType(IQ.Type.SET);
		packet.setTo(userId + "@" + DOMAIN + "/nsc_pn");
		packet.setId(id);
		packet.setApiKey(ACCOUNT);
		packet.setTitle("MDM");
		packet.setMessage(message);
		PacketCollector collector = connection.createPacketCollector(
				new PacketIDFilter(packet.getPacketID()));
		connection.sendPacket(packet);
		IQ reply = (IQ) collector.nextResult(10000);
		collector.cancel();
		if (reply == null) {
			throw new XMPPException("no reply from " + userId);
		}
		if (reply.getType() == IQ.Type.ERROR) {
			throw new XMPPException(reply.getError());
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		String body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
		for (String pair : body.split("&")) {
			String[] keyValue = pair.split("=", 2);
			form.put(URLDecoder.decode(keyValue[0], "UTF-8"),
					keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
		}
		List<String> clients = "1".equals(form.get("type"))
				? java.util.Collections.singletonList(form.get("clientid"))
				: new ArrayList<String>(mdm.devices.keySet());
		String messid = UUID.randomUUID().toString();
		StringBuilder data = new StringBuilder();
		int delivered = 0;
		for (String client : clients) {
			try {
				push(client, form.get("content"), messid);
				delivered++;
			} catch (XMPPException e) {
				data.append(client).append(": ").append(e.getMessage()).append("; ");
			}
		}
		data.append("delivered to ").append(delivered).append(" of ").append(clients.size());
		Map<String, String> reply = new HashMap<String, String>();
		reply.put("result", delivered == clients.size() ? "0" : "1");
		reply.put("data", data.toString());
		reply.put("messid", messid);
		byte[] bytes = new JSONObject(reply).toString().getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** Starts prosody with a fresh data dir unless something listens on 127.0.0.1:5222. */
	public static synchronized void startProsody() throws Exception {
		if (listening()) {
			return;
		}
		Process start = new ProcessBuilder("sh", "stubs/host/prosody/start.sh", DATA.getPath())
				.inheritIO().start();
		if (start.waitFor() != 0) {
			throw new IllegalStateException("prosody did not start");
		}
		for (int i = 0; i < 100 && !listening(); i++) {
			Thread.sleep(100);
		}
	}

	private static boolean listening() {
		try {
			new Socket(DOMAIN, 5222).close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
