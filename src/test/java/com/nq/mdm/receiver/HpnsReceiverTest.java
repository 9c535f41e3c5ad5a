package com.nq.mdm.receiver;

import static com.nq.mdm.activity.UserSteps.registerWithoutScreens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.nq.mdm.host.DeviceHost;
import com.nq.mdm.host.MdmServer;
import com.nq.mdm.push.PushCommandManager;
import com.nq.mdm.util.SharedPrefs;
import com.torlazo.hpe.SDK;
import com.torlazo.hpe.Service;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.w3c.dom.Element;

/**
 * The HPNS channel as the app joins it: HpnsReceiver.register (what MDMService does for push type
 * 3) → the engine stand-in → REGISTRATION → token upload (3010) to the MDM server stand-in, which
 * then pushes a command through the HPNS push server stand-in → RECEIVE → PushExecuteService →
 * result (order 9).
 */
@RunWith(RobolectricTestRunner.class)
public class HpnsReceiverTest {

	private DeviceHost host;
	private MdmServer mdm;
	private SharedPrefs prefs;
	private MdmServer.Device device;

	@Before
	public void setUp() throws Exception {
		ReflectionHelpers.setStaticField(PushCommandManager.class, "sInstance", null);
		HpnsReceiver.tokenReceived = false;
		HpnsReceiver.protectionStarted = false;
		// the engine an earlier test's app left running (a device would have a new process)
		if (Service.engineAdapter != null) {
			Service.engineAdapter.nmsSystemDestroy();
			Service.engineAdapter = null;
		}
		host = DeviceHost.start();
		mdm = new MdmServer();
		mdm.hpns.attach(mdm);
		device = registerWithoutScreens(host, mdm);
		prefs = SharedPrefs.getInstance();
		DevicePolicyManager dpm = (DevicePolicyManager) host.app.getSystemService(Context.DEVICE_POLICY_SERVICE);
		shadowOf(dpm).setActiveAdmin(new ComponentName(host.app, DeviceManagerReceiver.class));
	}

	@After
	public void tearDown() {
		host.app.stopService(new Intent(host.app, Service.class));
		host.idle();
		mdm.stop();
	}

	private void await(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!done.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			host.waitFor(50);
		}
	}

	/** The server has the token, and the app marked it uploaded. */
	private boolean uploaded() {
		return device.hpnsToken != null && device.hpnsToken.equals(prefs.getString("hpns_uploaded_token_key"))
				&& prefs.getInt("hpns_status_key") == 1;
	}

	private MdmServer.Request result(String flow) {
		synchronized (mdm.requests) {
			for (MdmServer.Request r : mdm.requests) {
				Element p = r.cmd == 9 ? (Element) r.xml.getElementsByTagName("Push").item(0) : null;
				if (p != null && flow.equals(p.getElementsByTagName("FlowNum").item(0).getTextContent())) return r;
			}
		}
		return null;
	}

	@Test
	public void tokenIsUploadedAndAPushedCommandRunsAndReports() throws Exception {
		HpnsReceiver.register(host.app);
		await(this::uploaded);
		assertEquals(device.hpnsToken, prefs.getString("hpns_token_key"));

		mdm.push(device.uid, "{'cmd':['13'],'flownum':'H1'}");
		await(() -> result("H1") != null);
		Element p = (Element) result("H1").xml.getElementsByTagName("Push").item(0);
		assertEquals("13", p.getElementsByTagName("cmd").item(0).getTextContent());
		assertEquals("1", p.getElementsByTagName("Result").item(0).getTextContent());

		SDK.onUnregister(host.app);
		await(() -> prefs.getInt("hpns_status_key") == 0);
		assertFalse(mdm.hpns.push(device.hpnsToken, "{'cmd':['13'],'flownum':'H2'}"));
	}

	@Test
	public void withoutPushServerSelfProtectionRegistersUntilATokenArrives() throws Exception {
		mdm.hpns.stop();
		HpnsReceiver.register(host.app);
		await(() -> HpnsReceiver.protectionStarted);
		assertFalse(HpnsReceiver.tokenReceived);

		mdm.hpns.listen();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		await(this::uploaded);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		host.idle();
		assertFalse("self-protection still running", HpnsReceiver.protectionStarted);
	}
}
