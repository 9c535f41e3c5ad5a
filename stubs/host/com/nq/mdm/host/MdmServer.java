package com.nq.mdm.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.spongycastle.asn1.x500.X500Name;
import org.spongycastle.asn1.x509.BasicConstraints;
import org.spongycastle.asn1.x509.Extension;
import org.spongycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.spongycastle.operator.jcajce.JcaContentSignerBuilder;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the MDM and app-store server, a server that commands devices (not rebuilt). One
 * HTTP server on 127.0.0.1 (ephemeral port) answers the app's user_server_url ({@code /mdm/user}),
 * mam_server_url ({@code /mdm/mam}) and update_server_url ({@code /mdm/update}), and serves files
 * under {@code /mdm/files/}. Requests and replies are framed as the app frames them: four
 * little-endian ints (the command in the fourth), a little-endian length and UTF-8 XML; the reply
 * carries the result in the fourth int and in OperID/Result. Each reply is computed from the
 * request and the server's own state: registered devices, their messages, app statuses and
 * traffic, and the catalog, strategies and latest build of mdm-server.txt beside this file.
 * Every request is recorded for tests. Other parts add a reply per command with {@link #on},
 * an HTTP path with {@link #context}, and a push channel through {@link #pushChannel}.
 */
public final class MdmServer implements HttpHandler {

	/** One request the server got. */
	public static final class Request {
		public final String path;
		public final int cmd;
		/** the request's XML, null when only the header came */
		public final Document xml;
		/** the registered device that sent it, when known */
		public Device device;

		Request(String path, int cmd, Document xml) {
			this.path = path;
			this.cmd = cmd;
			this.xml = xml;
		}

		/** Text of the first element with this name, or null. */
		public String text(String tag) {
			NodeList nodes = xml == null ? null : xml.getElementsByTagName(tag);
			return nodes == null || nodes.getLength() == 0 ? null : nodes.item(0).getTextContent();
		}

		int number(String tag, int otherwise) {
			try {
				return Integer.parseInt(text(tag).trim());
			} catch (RuntimeException e) {
				return otherwise;
			}
		}
	}

	/** Computes the reply to one command: appends the blocks after OperID, returns the result. */
	public interface Command {
		int reply(Request request, StringBuilder out) throws Exception;
	}

	/** Delivers a push command (JSON) to a registered device. */
	public interface PushChannel {
		void push(Device device, String json) throws Exception;
	}

	/** A registered device. */
	public static final class Device {
		public String uid, tenant, userName, deviceName;
		public int status = 1;
		public int wifiKb, cellularKb;
		public String longitude, latitude;
		public final List<String[]> messages = new ArrayList<String[]>(); // id, date, from, body, status, uuid
		/** per app id, the last status the device reported (1007; 9 for an uninstall, 1006) */
		public final Map<Integer, Integer> appStatus = new HashMap<Integer, Integer>();
		/** per app id, what the reports tell is installed: 1 the catalog's version, 2 an older one */
		public final Map<Integer, Integer> installed = new HashMap<Integer, Integer>();
		/** the strategy version the device reported holding (3111), null since it registered */
		public String strategyVersion;
		/** push contents the device fetches with 3333 */
		public final List<String> pendingPushes = new ArrayList<String>();
		/** the HPNS registration id the device uploaded with 3010 */
		public String hpnsToken;
	}

	public final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
	public final Map<String, Device> devices = new LinkedHashMap<String, Device>();
	public PushChannel pushChannel;
	/** the HPNS push server, at the address of the app's HPNS settings (pn_ip1:pn_tcpPort) */
	public final HpnsPushServer hpns = HpnsPushServer.start("127.0.0.1", 9101);
	/** push type of the registration reply: 3 is HPNS, any other XMPP */
	public int pushType = 1;
	public String latestVersion;
	public int latestBuild;
	public String latestDesc;

	/** Probes the speed test's HTTPS endpoint answered. */
	public final AtomicInteger speedTestProbes = new AtomicInteger();

	private final HttpServer http;
	private HttpServer speedTestHttps, speedTestFiles;
	private final Map<Integer, Command> commands = new HashMap<Integer, Command>();
	private final List<String[]> categories = new ArrayList<String[]>();
	private final List<String[]> apps = new ArrayList<String[]>();
	private final List<String[]> circles = new ArrayList<String[]>();
	private final List<String[]> welcome = new ArrayList<String[]>();
	private final Set<String> tenants = new HashSet<String>();
	private String[] map;
	private Integer nextResult;
	private int flow = 1000;
	private int messageId = 0;
	private byte[] caCertificate;

	public MdmServer() throws IOException {
		for (String line : Files.readAllLines(Paths.get("stubs/host/com/nq/mdm/host/mdm-server.txt"),
				StandardCharsets.UTF_8)) {
			String[] f = line.split("\\|");
			if (line.startsWith("tenant|")) tenants.add(f[1]);
			else if (line.startsWith("category|")) categories.add(f);
			else if (line.startsWith("app|")) apps.add(f);
			else if (line.startsWith("circle|")) circles.add(f);
			else if (line.startsWith("message|")) welcome.add(f);
			else if (line.startsWith("map|")) map = f;
			else if (line.startsWith("build|")) {
				latestVersion = f[1];
				latestBuild = Integer.parseInt(f[2]);
				latestDesc = f[3];
			}
		}
		addCommands();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/mdm/", this);
		http.setExecutor(Executors.newCachedThreadPool()); // a slow download holds up no other request
		http.start();
	}

	/** "127.0.0.1:port", what the user types as the server address. */
	public String address() {
		return "127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		hpns.stop();
		if (speedTestHttps != null) {
			speedTestHttps.stop(0);
			speedTestFiles.stop(0);
		}
	}

	/**
	 * Starts the speed test's endpoints on the fixed ports that the app's speed_test_request_url
	 * and speed_test_download_url name: HTTPS with a self-signed certificate answering 200 to each
	 * probe, and a 300 KB file over HTTP. A port still held by another run is waited for.
	 */
	public void speedTest() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		KeyPair keys = generator.generateKeyPair();
		KeyStore store = KeyStore.getInstance("PKCS12");
		store.load(null, null);
		store.setKeyEntry("speedtest", keys.getPrivate(), new char[0],
				new Certificate[] {ScepCa.selfSigned(keys, "CN=127.0.0.1")});
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(store, new char[0]);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keyManagers.getKeyManagers(), null, null);
		for (long end = System.currentTimeMillis() + 60000;; Thread.sleep(200)) {
			try {
				speedTestHttps = HttpsServer.create(new InetSocketAddress("127.0.0.1", 18443), 0);
				speedTestFiles = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
				break;
			} catch (BindException e) {
				if (speedTestHttps != null) speedTestHttps.stop(0);
				if (System.currentTimeMillis() > end) throw e;
			}
		}
		((HttpsServer) speedTestHttps).setHttpsConfigurator(new HttpsConfigurator(ssl));
		speedTestHttps.setExecutor(Executors.newCachedThreadPool());
		speedTestHttps.createContext("/mdm/speedtest", exchange -> {
			speedTestProbes.incrementAndGet();
			send(exchange, 200, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
		});
		speedTestFiles.createContext("/mdm/speedtest.bin", exchange -> {
			readAll(exchange.getRequestBody());
			send(exchange, 200, "application/octet-stream", new byte[300 * 1024]);
		});
		speedTestHttps.start();
		speedTestFiles.start();
	}

	/** Sets the reply of one command. */
	public void on(int cmd, Command command) {
		commands.put(cmd, command);
	}

	/** Serves another path on the same host and port. */
	public void context(String path, HttpHandler handler) {
		http.createContext(path, handler);
	}

	/** The next reply carries this result code (such as 40) instead of its own. */
	public synchronized void answerNext(int result) {
		nextResult = result;
	}

	/** Adds an app to the catalog: the fields of an app line of mdm-server.txt, after "app|". */
	public synchronized void addApp(String fields) {
		apps.add(("app|" + fields).split("\\|"));
	}

	/** Sends a push command to a registered device through the plugged-in channel. */
	public void push(String uid, String json) throws Exception {
		if (pushChannel == null) throw new IllegalStateException("no push channel");
		pushChannel.push(devices.get(uid), json);
	}

	/** The last recorded request with this command, or null. */
	public Request last(int cmd) {
		synchronized (requests) {
			for (int i = requests.size() - 1; i >= 0; i--) {
				if (requests.get(i).cmd == cmd) return requests.get(i);
			}
		}
		return null;
	}

	/** Adds a message for a device; from is 0, 1 or 2. */
	public synchronized void message(Device device, String from, String body) {
		messageId++;
		device.messages.add(new String[] {String.valueOf(messageId),
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), from, body, "0",
				UUID.randomUUID().toString()});
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			byte[] body = readAll(exchange.getRequestBody());
			if (path.startsWith("/mdm/files/")) {
				file(exchange, path.substring("/mdm/files/".length()));
			} else if (path.equals("/mdm/update")) {
				Request r = new Request(path, 0, parse(body, 0, body.length));
				requests.add(r);
				String x = "<update>" + tag("lastedVersion", latestVersion) + tag("lastedBuild", latestBuild)
						+ tag("desc", latestDesc) + tag("url", "http://" + address() + "/mdm/files/mdm.apk")
						+ "</update>";
				send(exchange, 200, "text/xml", x.getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/mdm/user") || path.equals("/mdm/mam")) {
				ByteBuffer in = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
				int length = body.length >= 20 ? in.getInt(16) : 0;
				Request r = new Request(path, in.getInt(12), length > 0 ? parse(body, 20, length) : null);
				send(exchange, 200, "application/octet-stream", answer(r));
			} else {
				send(exchange, 404, "text/plain", new byte[0]);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private synchronized byte[] answer(Request r) throws Exception {
		String uid = r.text("ClientUID");
		r.device = uid != null && devices.containsKey(uid) ? devices.get(uid) : byTenant(r.text("TenantID"));
		requests.add(r);
		StringBuilder out = new StringBuilder();
		Command command = r.device == null && r.cmd != 3001 && r.cmd != 3010 ? null : commands.get(r.cmd);
		int result = command == null ? 1 : command.reply(r, out);
		if (nextResult != null) {
			result = nextResult;
			nextResult = null;
		}
		String flowNum = r.text("FlowNum");
		String xml = "<?xml version='1.0' encoding='UTF-8' ?><Response><OperID>"
				+ tag("ClientUID", r.device == null ? "" : r.device.uid) + tag("FlowNum", flowNum == null ? "" : flowNum)
				+ tag("Result", result) + (r.device == null ? "" : tag("DeviceStatus", r.device.status))
				+ "</OperID>" + out + "</Response>";
		byte[] bytes = xml.getBytes(StandardCharsets.UTF_8);
		ByteBuffer reply = ByteBuffer.allocate(20 + bytes.length).order(ByteOrder.LITTLE_ENDIAN);
		reply.putInt(1001).putInt(0).putInt(0).putInt(result).putInt(bytes.length).put(bytes);
		return reply.array();
	}

	private Device byTenant(String tenant) {
		Device found = null;
		for (Device d : devices.values()) {
			if (d.tenant.equals(String.valueOf(tenant))) found = d;
		}
		return found;
	}

	private void addCommands() {
		on(3001, (r, out) -> {
			String tenant = String.valueOf(r.text("TenantID"));
			if (!tenants.contains(tenant)) return 40; // not an enterprise this server serves
			// one uid per device, tenant and server, so two servers on one machine share no XMPP user
			String uid = UUID.nameUUIDFromBytes((tenant + "|" + r.text("Model") + "|" + r.text("WifiMac") + "|"
					+ r.text("SdID") + "|" + http.getAddress().getPort()).getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
			Device d = devices.get(uid);
			if (d == null) {
				d = new Device();
				d.uid = uid;
				d.tenant = tenant;
				d.userName = "user" + (devices.size() + 1);
				d.deviceName = String.valueOf(r.text("Model"));
				devices.put(uid, d);
				for (String[] m : welcome) message(d, m[1], m[2]);
			}
			d.status = 1;
			d.strategyVersion = null;
			r.device = d;
			out.append(userInfo(d)).append("<PushConfig>").append(tag("PushType", pushType))
					.append(tag("AppId", "mdm")).append(tag("UserName", uid)).append(tag("Password", uid.substring(0, 8)))
					.append(tag("Server", "127.0.0.1")).append(tag("Port", http.getAddress().getPort()))
					.append(tag("PortNumber", 1)).append(tag("TcpPort", http.getAddress().getPort()))
					.append("</PushConfig>");
			return 1;
		});
		Command userGet = (r, out) -> {
			out.append(userInfo(r.device)).append(mapConfig()).append("<NetTraffic>")
					.append(tag("WifiTolKB", r.device.wifiKb)).append(tag("CeluarTolKB", r.device.cellularKb))
					.append("</NetTraffic>");
			return 1;
		};
		on(3002, userGet);
		on(3103, userGet);
		Command deviceUpdate = (r, out) -> {
			r.device.wifiKb += Math.max(0, r.number("WifiTolKB", 0));
			r.device.cellularKb += Math.max(0, r.number("CeluarTolKB", 0));
			if (r.text("Longitude") != null) {
				r.device.longitude = r.text("Longitude");
				r.device.latitude = r.text("Latitude");
			}
			return 1;
		};
		for (int cmd : new int[] {3003, 3004, 3005, 3006, 3102}) on(cmd, deviceUpdate);
		on(3101, (r, out) -> {
			out.append(strategyAction(r.device)); // a new device is handed its strategies
			return 1;
		});
		on(3111, (r, out) -> {
			r.device.strategyVersion = r.text("Version");
			out.append(mapConfig()).append(strategyAction(r.device));
			return 1;
		});
		on(3110, (r, out) -> {
			out.append("<CircleOpero>");
			for (String[] c : circles) {
				out.append("<Item Name=\"").append(c[1]).append("\" DownVersion=\"").append(c[2]).append("\" Actived=\"true\">")
						.append(tag("Period", c[3])).append(tag("ValidDay", c[4])).append(tag("OnNetBeg", c[5]))
						.append(tag("IntevalFre", c[6])).append(tag("Status", c[7])).append("</Item>");
			}
			out.append("</CircleOpero>");
			return 1;
		});
		on(3115, (r, out) -> {
			if (latestBuild > r.number("VersionCode", Integer.MAX_VALUE)) {
				String url = "http://" + address() + "/mdm/files/mdm.apk";
				out.append("<ClientUpgrade>").append(tag("LatestVersionCode", latestBuild))
						.append(tag("Size", apk("com.nq.mdm", latestBuild).length)).append(tag("UpdateURL", url))
						.append(tag("StoreURL", URLEncoder.encode(url, "UTF-8"))).append(tag("UpdateTipMsg", latestDesc))
						.append("</ClientUpgrade>");
			}
			return 1;
		});
		on(3010, (r, out) -> {
			if (r.device == null) return 0; // a token of no registered device is not kept
			r.device.hpnsToken = r.text("Token");
			return 1;
		});
		on(3333, (r, out) -> {
			out.append("<PushList>");
			for (String json : r.device.pendingPushes) out.append(tag("Push", json));
			r.device.pendingPushes.clear();
			out.append("</PushList>");
			return 1;
		});
		on(4010, (r, out) -> {
			int minId = r.number("MinId", -1);
			int rows = r.number("RowNum", 20);
			List<String[]> older = new ArrayList<String[]>();
			for (int i = r.device.messages.size() - 1; i >= 0; i--) {
				String[] m = r.device.messages.get(i);
				if (!m[4].equals("10") && (minId == -1 || Integer.parseInt(m[0]) < minId)) older.add(m);
			}
			// TotalCount: the messages this query matches (MinId on, deleted ones left out) before RowNum cuts the page
			out.append("<MessageList TotalCount=\"").append(older.size()).append("\">");
			for (String[] m : older.subList(0, Math.min(rows, older.size()))) {
				out.append("<Message>").append(tag("MessageId", m[0])).append(tag("Date", m[1])).append(tag("From", m[2]))
						.append(tag("Body", m[3])).append(tag("MessageStatus", m[4])).append(tag("ResourceURI", ""))
						.append(tag("Uuid", m[5])).append("</Message>");
			}
			out.append("</MessageList>");
			return 1;
		});
		on(4011, (r, out) -> {
			for (String[] m : r.device.messages) {
				if (m[5].equals(r.text("Uuid"))) m[4] = r.text("MessageStatus");
			}
			return 1;
		});
		Command appList = (r, out) -> {
			List<String[]> found = new ArrayList<String[]>();
			int filter = r.number("Filter", 0);
			String word = r.text("SearchWord");
			for (String[] a : apps) {
				int status = status(r.device, a);
				boolean match = filter == 2 ? status == 2
						: filter == 3 ? a[2].equals("1") && status == 0
						: filter == 4 ? status == 1
						: (r.number("Class", 0) == 0 ? word != null && a[4].toLowerCase().contains(word.toLowerCase())
								: a[2].equals(r.text("Class"))) && (r.number("CateId", 0) == 0 || a[3].equals(r.text("CateId")));
				if (match) found.add(a);
			}
			int start = Math.min(Math.max(0, r.number("StartIdx", 0)), found.size());
			int rows = r.number("RowNum", 0);
			out.append("<AppList TotalCount=\"").append(found.size()).append("\">");
			for (String[] a : found.subList(start, rows > 0 ? Math.min(found.size(), start + rows) : found.size())) {
				out.append(app(r.device, a));
			}
			out.append("</AppList>");
			return 1;
		};
		for (int cmd : new int[] {1001, 1004, 1008}) on(cmd, appList);
		Command oneApp = (r, out) -> {
			out.append("<AppList TotalCount=\"1\">");
			for (String[] a : apps) {
				if (a[1].equals(r.text("AppId"))) out.append(app(r.device, a));
			}
			out.append("</AppList>");
			return 1;
		};
		on(1002, oneApp);
		on(1005, oneApp);
		on(1003, (r, out) -> {
			out.append("<Categories>");
			for (String[] c : categories) {
				if (c[1].equals(r.text("Class"))) {
					out.append("<Category>").append(tag("id", c[2])).append(tag("name", c[3])).append("</Category>");
				}
			}
			out.append("</Categories>");
			return 1;
		});
		on(1006, (r, out) -> {
			r.device.appStatus.put(r.number("AppId", -1), 9);
			r.device.installed.remove(r.number("AppId", -1));
			return 1;
		});
		on(1007, (r, out) -> {
			int id = r.number("AppId", -1), code = r.number("Status", 0);
			r.device.appStatus.put(id, code);
			// 7 installed from the store; 0, 1, 2 as the device checked it against the catalog; 3, 4, 6
			// and 10 (a download or install under way, failed or cancelled) leave what is installed
			if (code == 7 || code == 1 || code == 2) r.device.installed.put(id, code == 2 ? 2 : 1);
			else if (code == 0) r.device.installed.remove(id);
			return 1;
		});
	}

	/** The store's status of an app: 0 not installed, 1 installed at the catalog's version, 2 an older version. */
	private static int status(Device d, String[] app) {
		Integer s = d.installed.get(Integer.valueOf(app[1]));
		return s == null ? 0 : s;
	}

	private String app(Device d, String[] a) throws IOException {
		String files = "http://" + address() + "/mdm/files/" + a[1];
		String category = "";
		for (String[] c : categories) {
			if (c[2].equals(a[3])) category = c[3];
		}
		return "<App>" + tag("AppId", a[1]) + tag("Title", a[4]) + tag("Icon", files + ".png") + tag("Category", category)
				+ tag("Rating", 4) + tag("CreateDate", a[11]) + tag("UpdateDate", a[11]) + tag("Status", status(d, a))
				+ tag("Developer", a[8]) + tag("Version", a[7]) + tag("VersionCode", a[6]) + tag("Class", a[2])
				+ tag("IsInputKnox", 0) + tag("Size", apk(a[5], Integer.parseInt(a[6])).length)
				+ tag("RequiredOS", "2.2") + tag("Description", a[12]) + tag("NewFeature", "") + tag("URL", files + ".apk")
				+ tag("PackageName", a[5]) + tag("WifiDownload", a[9]) + tag("AppConfig", "") + "</App>";
	}

	private String userInfo(Device d) {
		return "<UserInfo>" + tag("UserName", d.userName) + tag("DeviceName", d.deviceName)
				+ tag("UserDetail", d.tenant) + tag("Name", d.deviceName) + "</UserInfo>";
	}

	private String mapConfig() {
		return "<MapConfig>" + tag("MapType", map[1]) + tag("LocInterval", map[2]) + "</MapConfig>";
	}

	/** NextAction 3110 (get the strategies) unless the device reported holding the current version. */
	private String strategyAction(Device d) {
		return circles.get(0)[2].equals(d.strategyVersion) ? ""
				: "<NextAction>" + tag("ActionCode", 3110) + tag("FlowNum", ++flow) + "</NextAction>";
	}

	/** Serves an app's icon (a solid square) or apk, the client's apk as mdm.apk, or the server's CA certificate as ca.cer. */
	private void file(HttpExchange exchange, String name) throws Exception {
		for (String[] a : apps) {
			if (name.equals(a[1] + ".png")) {
				BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
				int rgb = new Color(Integer.parseInt(a[10], 16)).getRGB();
				for (int i = 0; i < 48 * 48; i++) image.setRGB(i % 48, i / 48, rgb);
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				ImageIO.write(image, "png", png);
				send(exchange, 200, "application/octet-stream", png.toByteArray());
				return;
			} else if (name.equals(a[1] + ".apk")) {
				send(exchange, 200, "application/vnd.android.package-archive", apk(a[5], Integer.parseInt(a[6])));
				return;
			}
		}
		if (name.equals("mdm.apk")) {
			send(exchange, 200, "application/vnd.android.package-archive", apk("com.nq.mdm", latestBuild));
		} else if (name.equals("ca.cer")) {
			send(exchange, 200, "application/x-x509-ca-cert", caCertificate());
		} else {
			send(exchange, 404, "text/plain", new byte[0]);
		}
	}

	/** The server's own CA certificate (X.509, DER), self-signed, made on first use. */
	private synchronized byte[] caCertificate() throws Exception {
		if (caCertificate == null) {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(2048);
			KeyPair keys = generator.generateKeyPair();
			X500Name name = new X500Name("CN=MDM server CA");
			long now = System.currentTimeMillis();
			caCertificate = new JcaX509v3CertificateBuilder(name, BigInteger.ONE, new Date(now - 86400000L),
					new Date(now + 365 * 86400000L), name, keys.getPublic())
					.addExtension(Extension.basicConstraints, true, new BasicConstraints(true))
					.build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())).getEncoded();
		}
		return caCertificate;
	}

	/** An apk-shaped archive naming the package and version code. */
	public static byte[] apk(String packageName, int versionCode) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		ZipEntry entry = new ZipEntry("package.txt");
		entry.setTime(0);
		zip.putNextEntry(entry);
		zip.write((packageName + " " + versionCode).getBytes(StandardCharsets.UTF_8));
		zip.close();
		return bytes.toByteArray();
	}

	private static Document parse(byte[] body, int offset, int length) throws Exception {
		if (length <= 0) return null;
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(body, offset, length));
	}

	private static String tag(String name, Object value) {
		String text = String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		return "<" + name + ">" + text + "</" + name + ">";
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) out.write(buffer, 0, n);
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.getResponseHeaders().set("Last-Modified", "Mon, 01 Jan 2024 00:00:00 GMT");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
