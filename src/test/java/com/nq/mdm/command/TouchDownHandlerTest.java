package com.nq.mdm.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.nq.mdm.host.DeviceHost;
import com.nq.mdm.host.TouchDownAgentStandIn;
import com.nq.mdm.model.DeviceInfo;
import com.nq.mdm.push.PushJsonUtil;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBinder;

/** The server provisions the TouchDown mail client (cmd 32) through its agent service. */
@RunWith(RobolectricTestRunner.class)
public class TouchDownHandlerTest {
    private static final String CLIENT = "com.nq.mdm/com.garravel.android.aidl.MDMClientService";
    private DeviceHost host;

    @Before
    public void powerOn() {
        host = DeviceHost.start();
    }

    /** Runs cmd 32 on a push thread, as PushStringThread runs pushes, while the device runs. */
    private int push(String touchdown) throws Exception {
        String push = "{'cmd':['32'],'flownum':'F32','touchdown':" + touchdown + "}";
        final DeviceInfo info = PushJsonUtil.parsePolicy(push.replace('\'', '"'));
        final int[] result = {-1};
        Thread thread = new Thread() {
            @Override
            public void run() {
                result[0] = new TouchDownHandler(host.app).execute3(info);
            }
        };
        thread.start();
        while (thread.isAlive()) {
            host.waitFor(100);
        }
        host.idle();
        return result[0];
    }

    @Test
    public void provisionsTouchDownAndSendsTheConfigurationItsWizardAsksFor() throws Exception {
        TouchDownAgentStandIn agent = TouchDownAgentStandIn.install(host);
        assertEquals(1, push("{'email':'alice@corp.example','ip':'mail.corp.example','domain':'CORP','user':'alice',"
                + "'password':'pw','isSSL':'1','DisableCopyPaste':'1','AllowStorageCard':'0','AttachmentsEnabled':'1','wipe':'0'}"));

        // configured, TouchDown registers, is configured with its registration, then gets the policies
        assertEquals(Arrays.asList("configure 0 null " + CLIENT, "registered 0", "configure 1 MDMTDClient null/null"),
                agent.calls.subList(0, 3));
        String policies = agent.calls.get(3);
        assertTrue(policies, policies.startsWith("runCommand ") && policies.contains("<Command type='setpolicies'>")
                && policies.contains("<Policy name='DisableCopyPaste' value='1'/>")
                && policies.contains("<Policy name='AllowStorageCard' value='0'/>")
                && policies.contains("<Policy name='AttachmentsEnabled' value='1'/>"));
        assertEquals(4, agent.calls.size());

        NotificationManager notifications = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getNotification(1005);
        Intent wizard = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("windroid.MDMRESTORE_WIZARD", wizard.getAction());
        assertTrue(wizard.getBooleanExtra("windroid.extra.REQUEST_MDM_CONFIG", false));

        // the user opens it: TouchDown's wizard asks the app for the account configuration
        notification.contentIntent.send();
        host.waitFor(1500);
        assertEquals(Arrays.asList("requestConfiguration 0"), agent.calls.subList(4, 5));
        String configure = agent.calls.get(5);
        assertTrue(configure, configure.contains("<Command type='configure'>") && configure.contains(
                "userid='alice' email='alice@corp.example' password='pw' domain='CORP' server='mail.corp.example'"));
    }

    @Test
    public void wipesTouchDownData() throws Exception {
        TouchDownAgentStandIn agent = TouchDownAgentStandIn.install(host.app);
        assertEquals(1, push("{'wipe':'1'}"));

        assertEquals(4, agent.calls.size());
        assertEquals("configure 0 null " + CLIENT, agent.calls.get(0));
        String wipe = agent.calls.get(3);
        assertTrue(wipe, wipe.startsWith("runCommand ") && wipe.contains("<Command type='wipe'><Wipe></Wipe></Command>"));
    }

    @Test
    public void onlyTheInstalledTouchDownMayRegister() throws Exception {
        final IBinder[] bound = new IBinder[1];
        ServiceConnection connection = new ServiceConnection() {
            public void onServiceConnected(ComponentName name, IBinder binder) {
                bound[0] = binder;
            }

            public void onServiceDisconnected(ComponentName name) {
            }
        };
        assertTrue(host.app.bindService(new Intent().setClassName("com.nq.mdm", "com.garravel.android.aidl.MDMClientService"),
                connection, Context.BIND_AUTO_CREATE));
        host.idle();
        assertEquals(1, TouchDownAgentStandIn.register(bound[0], TouchDownAgentStandIn.PACKAGE));

        TouchDownAgentStandIn agent = TouchDownAgentStandIn.install(host.app);
        assertEquals(1, TouchDownAgentStandIn.register(bound[0], "com.example.mail"));
        host.idle();
        assertEquals(0, agent.calls.size());

        // another app that claims TouchDown's package
        shadowOf(host.app.getPackageManager()).setPackagesForUid(10099, "com.example.mail");
        ShadowBinder.setCallingUid(10099);
        assertEquals(1, TouchDownAgentStandIn.call(bound[0], 1, TouchDownAgentStandIn.request(TouchDownAgentStandIn.PACKAGE)));
        host.idle();
        assertEquals(0, agent.calls.size());

        assertEquals(0, TouchDownAgentStandIn.register(bound[0], TouchDownAgentStandIn.PACKAGE));
        host.idle();
        assertEquals(Arrays.asList("configure 1 MDMTDClient null/null"), agent.calls);
    }
}
