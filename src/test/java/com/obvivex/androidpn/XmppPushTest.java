package com.obvivex.androidpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.nq.mdm.core.MdmUtils;
import com.nq.mdm.host.DeviceHost;
import com.nq.mdm.host.MdmServer;
import com.nq.mdm.host.XmppPushServer;
import com.nq.mdm.util.SharedPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.jivesoftware.smack.XMPPException;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The XMPP push channel against prosody and the push server stand-ins, on the device host. */
@RunWith(RobolectricTestRunner.class)
public class XmppPushTest {

	private static MdmServer mdm;
	private static XmppPushServer server;

	private DeviceHost host;
	private Application app;
	private final List<Message> messages = new ArrayList<Message>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			messages.add(Message.obtain(msg));
		}
	};

	@BeforeClass
	public static void startServer() throws Exception {
		mdm = new MdmServer();
		server = new XmppPushServer();
		server.attach(mdm);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
		mdm.stop();
	}

	@Before
	public void startDevice() throws Exception {
		host = DeviceHost.start();
		app = host.app;
		// each test is a new app process: XmppUtil binds its service anew
		ReflectionHelpers.setStaticField(XmppUtil.class, "instance", null);
	}

	@After
	public void stop() throws Exception {
		MdmUtils.stopPushService(app);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return XmppManager.getInstance().getConnection() == null;
			}
		});
	}

	/** Connects as the test screen does, for a device registered at the MDM server stand-in. */
	private void connect(String userId, String password) {
		String[] address = mdm.address().split(":");
		MdmUtils.setServerAddress(address[0], address[1]);
		SharedPrefs prefs = SharedPrefs.getInstance();
		prefs.init(app);
		prefs.putString("user_id", userId);
		prefs.putString("user_password_key", password);
		MdmServer.Device device = new MdmServer.Device();
		device.uid = userId;
		mdm.devices.put(userId, device);
		MdmUtils.connectPushServer(app, handler);
	}

	private Message awaitMessage() throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				return !messages.isEmpty();
			}
		});
		return messages.remove(0);
	}

	private int awaitCode() throws Exception {
		return awaitMessage().what;
	}

	private void await(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 250; i++) {
			host.waitFor(40);
			if (condition.call()) {
				return;
			}
		}
		fail("timed out");
	}

	private Intent awaitNotification() throws Exception {
		final Intent[] found = new Intent[1];
		await(new Callable<Boolean>() {
			public Boolean call() {
				for (Intent intent : shadowOf(app).getBroadcastIntents()) {
					if ("com.obvivex.androidpn.SHOW_NOTIFICATION".equals(intent.getAction())) {
						found[0] = intent;
					}
				}
				return found[0] != null;
			}
		});
		return found[0];
	}

	private static String newUser() {
		return "d" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
	}

	@Test
	public void connectsRegistersLogsInRunsAPushAndStops() throws Exception {
		String user = newUser();
		connect(user, "secret");
		assertEquals(522201, awaitCode());

		mdm.push(user, "{'cmd': ['8'], 'flownum': 'f1'}");
		Intent intent = awaitNotification();
		assertEquals("{\"data\":\"{'cmd': ['8'], 'flownum': 'f1'}\"}",
				intent.getStringExtra("NOTIFICATION_MESSAGE"));
		assertTrue(intent.getStringExtra("NOTIFICATION_FROM").startsWith("pushserver@127.0.0.1/"));

		stop();
		try {
			mdm.push(user, "{'cmd': ['8'], 'flownum': 'f2'}");
			fail("pushed to a stopped device");
		} catch (XMPPException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("service-unavailable"));
		}
	}

	@Test
	public void sendApiPushesToTheClientAndReportsAnOfflineOne() throws Exception {
		String user = newUser();
		connect(user, "secret");
		assertEquals(522201, awaitCode());

		String message = "{\"data\":\"{'cmd': ['5'], 'text': 'Q&A = 100%'}\"}";
		XmppUtil.sendToClient(user, message, handler);
		assertEquals("0", ((HashMap) awaitMessage().obj).get("result"));
		assertEquals(message, awaitNotification().getStringExtra("NOTIFICATION_MESSAGE"));

		XmppUtil.sendToClient("zzzzzzzz", message, handler);
		HashMap result = (HashMap) awaitMessage().obj;
		assertEquals("1", result.get("result"));
		assertTrue((String) result.get("data"), ((String) result.get("data")).contains("service-unavailable"));
	}

	@Test
	public void refusedRegistrationReports522203() throws Exception {
		connect("", "secret");
		assertEquals(522203, awaitCode());
	}

	@Test
	public void wrongPasswordReports522204() throws Exception {
		String user = newUser();
		connect(user, "first");
		assertEquals(522201, awaitCode());
		stop();
		connect(user, "second");
		assertEquals(522204, awaitCode());
	}
}
