package com.torlazo.hpe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.nq.mdm.host.DeviceHost;
import com.nq.mdm.host.HpnsPushServer;
import com.nq.mdm.host.ShadowHpnsEngineAdapter;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The HPNS engine side from the app's own starts (boot broadcast, network change) through
 * com.torlazo.hpe.Service and the engine stand-in to the push server stand-in at the address of
 * the app's HPNS settings (127.0.0.1:9101), read from the broadcasts the app sent.
 */
@RunWith(RobolectricTestRunner.class)
public class HpnsChannelTest {
	private static final String ACTION = "com.nq.hpns.android.intent.";

	private DeviceHost host;
	private HpnsPushServer server;
	private int seen;

	@Before
	public void powerOn() {
		// the engine an earlier test's app left running (a device would have a new process)
		if (Service.engineAdapter != null) {
			Service.engineAdapter.nmsSystemDestroy();
			Service.engineAdapter = null;
		}
		host = DeviceHost.start();
		server = HpnsPushServer.start("127.0.0.1", 9101);
	}

	@After
	public void powerOff() {
		host.app.stopService(new Intent(host.app, Service.class));
		host.idle();
		server.stop();
	}

	private Intent next(String action) {
		return next(action, 5000);
	}

	/** Waits up to millis for the next broadcast of this action the app sent, and returns it. */
	private Intent next(String action, int millis) {
		for (int waited = 0; waited <= millis; waited += 50) {
			java.util.List<Intent> sent = shadowOf(host.app).getBroadcastIntents();
			for (int i = seen; i < sent.size(); i++) {
				if ((ACTION + action).equals(sent.get(i).getAction())) {
					seen = i + 1;
					return sent.get(i);
				}
			}
			host.waitFor(50);
		}
		return null;
	}

	private String bootAndRegister() {
		host.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Intent registration = next("REGISTRATION");
		assertNotNull("no REGISTRATION after boot", registration);
		assertEquals(0, registration.getIntExtra("code", -1));
		assertEquals(host.app.getPackageName(), registration.getPackage());
		return registration.getStringExtra("registration_id");
	}

	@Test
	public void bootStartsTheEngineWhichRegistersTheApp() {
		String token = bootAndRegister();
		assertEquals(token, Service.engineAdapter.nmsQueryRegIdViaAppId(100));
	}

	@Test
	public void networkChangeDropsAndRestoresTheConnection() {
		String token = bootAndRegister();
		ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo up = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
		host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		host.idle();
		assertTrue(server.push(token, "{'cmd':['8'],'flownum':'f2'}"));
		assertNull("delivered while offline", next("RECEIVE", 200));

		shadowOf(cm).setActiveNetworkInfo(up);
		host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Intent receive = next("RECEIVE");
		assertNotNull("held message not delivered after reconnecting", receive);
		assertEquals("{'cmd':['8'],'flownum':'f2'}", receive.getStringExtra("message"));
	}

	@Test
	public void withoutPushServerTheEngineReportsItAndRetries() {
		server.stop();
		host.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Intent failed = next("REGISTRATION");
		assertNotNull(failed);
		assertEquals(SDK.HPNS_CODE_SERVICE_NOT_AVAILABLE, failed.getIntExtra("code", -1));

		server.listen();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(ShadowHpnsEngineAdapter.RETRY_SECONDS));
		Intent registration = next("REGISTRATION");
		assertNotNull("no retry", registration);
		assertEquals(0, registration.getIntExtra("code", -1));
	}
}
