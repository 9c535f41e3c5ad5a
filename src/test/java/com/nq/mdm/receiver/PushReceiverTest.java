package com.nq.mdm.receiver;

import static com.nq.mdm.activity.UserSteps.registerWithoutScreens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.nq.mdm.core.MdmUtils;
import com.nq.mdm.host.DeviceHost;
import com.nq.mdm.host.MdmServer;
import com.nq.mdm.host.XmppPushServer;
import com.nq.mdm.push.PushCommandManager;
import com.obvivex.androidpn.XmppUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.w3c.dom.Element;

/** A command pushed over XMPP runs through PushReceiver and PushExecuteService and is reported. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

	private DeviceHost host;
	private MdmServer server;
	private XmppPushServer push;

	@Before
	public void setUp() throws Exception {
		// each test is a new app process: the singletons start empty
		ReflectionHelpers.setStaticField(PushCommandManager.class, "sInstance", null);
		ReflectionHelpers.setStaticField(XmppUtil.class, "instance", null);
		host = DeviceHost.start();
		server = new MdmServer();
		push = new XmppPushServer();
		push.attach(server);
	}

	@After
	public void tearDown() {
		MdmUtils.stopPushService(host.app);
		push.stop();
		server.stop();
	}

	@Test
	public void xmppPushedWipeIsExecutedAndReported() throws Exception {
		String uid = registerWithoutScreens(host, server).uid;
		shadowOf((DevicePolicyManager) host.app.getSystemService(Context.DEVICE_POLICY_SERVICE))
				.setActiveAdmin(new ComponentName(host.app, DeviceManagerReceiver.class));

		final List<Integer> codes = new ArrayList<Integer>();
		MdmUtils.connectPushServer(host.app, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				codes.add(msg.what);
			}
		});
		for (int i = 0; i < 250 && codes.isEmpty(); i++) {
			host.waitFor(40);
		}
		assertEquals(522201, (int) codes.get(0));

		server.push(uid, "{'cmd':['13'],'flownum':'X1'}");
		MdmServer.Request result = null;
		for (int i = 0; i < 250 && result == null; i++) {
			host.waitFor(40);
			result = server.last(9);
		}
		assertTrue("no result reported", result != null);
		Element reported = (Element) result.xml.getElementsByTagName("Push").item(0);
		assertEquals("X1", reported.getElementsByTagName("FlowNum").item(0).getTextContent());
		assertEquals("13", reported.getElementsByTagName("cmd").item(0).getTextContent());
		assertEquals("1", reported.getElementsByTagName("Result").item(0).getTextContent());
	}
}
