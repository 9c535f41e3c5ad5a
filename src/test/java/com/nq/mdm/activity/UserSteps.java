package com.nq.mdm.activity;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.widget.EditText;

import com.nq.mdm.R;
import com.nq.mdm.host.DeviceHost;
import com.nq.mdm.core.MdmUtils;
import com.nq.mdm.host.MdmServer;
import com.nq.mdm.net.AccountProcessor;
import com.nq.mdm.util.BackgroundRunner;
import com.nq.mdm.util.SharedPrefs;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

/** What the tests' user does on the screens, on the device DeviceHost plays. */
public final class UserSteps {

    /** Lets the device run until done holds; fails after 15 s. */
    public static void waitUntil(DeviceHost host, Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300; i++) {
            if (done.call()) {
                return;
            }
            host.waitFor(50);
        }
        fail("timed out; the screen is " + host.top());
    }

    /**
     * Registers the device with the server (tenant acme) as the register screen does, without the
     * screens: 3001 sent and its reply saved. Returns the device the server registered.
     */
    public static MdmServer.Device registerWithoutScreens(DeviceHost host, MdmServer server) {
        SharedPrefs prefs = SharedPrefs.getInstance();
        prefs.init(host.app);
        prefs.putString("TenantID", "acme");
        MdmUtils.setServerAddress("127.0.0.1", server.address().split(":")[1]);
        MdmUtils.saveRegisterResponse(new AccountProcessor(host.app).sendCommand(3001,
                MdmUtils.createOrderParams(host.app, 3001), null), host.app, 3001, "secret");
        return server.last(3001).device;
    }

    /**
     * Lets the orders the app queued on its worker thread finish while the test's app is there;
     * one left over would run after the test and end the shared worker.
     */
    public static void finishOrders(DeviceHost host) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        BackgroundRunner.post(done::countDown);
        for (int i = 0; i < 300 && done.getCount() > 0; i++) {
            host.waitFor(50);
        }
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Starts the app from its icon and waits for the registration screen. */
    public static RegisterActivity launch(final DeviceHost host) throws Exception {
        host.launch();
        waitUntil(host, () -> host.top() instanceof RegisterActivity);
        return (RegisterActivity) host.top();
    }

    /** Fills the registration screen for the stand-in server and tenant and taps Register. */
    public static void submit(DeviceHost host, RegisterActivity screen, MdmServer server, String tenant) {
        type(screen, R.id.user_name, "alice");
        type(screen, R.id.user_password, "secret");
        type(screen, R.id.service_ip, "127.0.0.1");
        type(screen, R.id.service_port, server.address().split(":")[1]);
        type(screen, R.id.tenant_id, tenant);
        screen.findViewById(R.id.register).performClick();
        host.idle();
    }

    /** Launches, registers and waits for the tabs. */
    public static MainTabActivity register(final DeviceHost host, MdmServer server) throws Exception {
        submit(host, launch(host), server, "acme");
        waitUntil(host, () -> host.top() instanceof MainTabActivity);
        return (MainTabActivity) host.top();
    }
}
