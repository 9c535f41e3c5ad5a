package com.nq.mdm.activity.helper;

import static com.nq.mdm.activity.UserSteps.registerWithoutScreens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.nq.mdm.activity.AlertActivity;
import com.nq.mdm.database.DaoProvider;
import com.nq.mdm.database.dao.EventDao;
import com.nq.mdm.host.DeviceHost;
import com.nq.mdm.host.MdmServer;
import com.nq.mdm.model.ProcessStrategyModel;
import com.nq.mdm.push.PushCommandManager;
import com.nq.mdm.receiver.DeviceManagerReceiver;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The actions of a compliance rule (cmd 30) on a device that breaks it: condition 303, a required
 * app that is not installed. PolicyActionRunnable runs them after their delay.
 */
@RunWith(RobolectricTestRunner.class)
public class ViolationActionTest {
    private DeviceHost host;
    private MdmServer server;

    @Before
    public void setUp() throws Exception {
        host = DeviceHost.start();
        server = new MdmServer();
        registerWithoutScreens(host, server);
        ReflectionHelpers.setStaticField(PushCommandManager.class, "sInstance", null);
        DevicePolicyManager dpm = (DevicePolicyManager) host.app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(dpm).setActiveAdmin(new ComponentName(host.app, DeviceManagerReceiver.class));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void pushRule(String strategies) {
        PushCommandManager.getInstance(host.app).executePush(("{'cmd':['30'],'flownum':'V1','violation':[{'violationid':'5',"
                + "'conditiontype':'3','conditionid':'303','conditionvalue':'com.corp.required','processstrategyid':'9',"
                + "'processstrategy':" + strategies + "}]}").replace('\'', '"'));
    }

    /** The state of each action (3 done, 4 no longer violated) and what the server was told (3118). */
    private List<String> outcomes() {
        List<String> outcomes = new ArrayList<String>();
        EventDao dao = DaoProvider.getProcessStrategyDao(host.app);
        for (Object action : dao.findByType(5)) {
            outcomes.add(((ProcessStrategyModel) action).getProcessActionId() + ":" + ((ProcessStrategyModel) action).getProcessStatus());
        }
        dao.close();
        synchronized (server.requests) {
            for (MdmServer.Request r : server.requests) {
                if (r.cmd == 3118) outcomes.add("3118:" + r.text("ProcessActionId") + ":" + r.text("VioliationId"));
            }
        }
        return outcomes;
    }

    @Test
    public void theActionsLockAlertAndDisableTheStoreThenReport() {
        pushRule("[{'processactionid':'1','processdelaytime':'0'},{'processactionid':'8','processdelaytime':'0'},"
                + "{'processactionid':'99','processdelaytime':'0','processvalue':'Install the required app'}]");
        host.idle();

        KeyguardManager keyguard = (KeyguardManager) host.app.getSystemService(Context.KEYGUARD_SERVICE);
        assertTrue(keyguard.isKeyguardLocked());
        boolean disabled = false;
        for (Intent sent : shadowOf(host.app).getBroadcastIntents()) {
            disabled |= "com.nq.mdm.broadcast.disablemam".equals(sent.getAction());
        }
        assertTrue(disabled);
        assertTrue(host.top() instanceof AlertActivity);
        assertEquals("[1:3, 8:3, 99:3, 3118:1:5, 3118:8:5, 3118:99:5]", outcomes().toString());
    }

    @Test
    public void anActionWhoseViolationEndedDuringItsDelayOnlyReports() {
        pushRule("[{'processactionid':'1','processdelaytime':'1'}]");
        host.idle();
        assertEquals("[1:2]", outcomes().toString());
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.corp.required";
        shadowOf(host.app.getPackageManager()).installPackage(installed);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));

        KeyguardManager keyguard = (KeyguardManager) host.app.getSystemService(Context.KEYGUARD_SERVICE);
        assertFalse(keyguard.isKeyguardLocked());
        assertEquals("[1:4, 3118:1:5]", outcomes().toString());
    }
}
