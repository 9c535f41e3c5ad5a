package com.nq.enterprise.sdk.aidl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;

import com.nq.mdm.command.AppConfigCommand;
import com.nq.mdm.core.MdmUtils;
import com.nq.mdm.data.app.DeviceProfile;
import com.nq.mdm.data.app.FileMeta;
import com.nq.mdm.data.app.NetworkConfig;
import com.nq.mdm.host.DeviceHost;
import com.nq.mdm.push.PushJsonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBinder;

/**
 * Another enterprise app binds the SDK services by component and asks them about itself, by the
 * app config the server pushed (cmd 33).
 */
@RunWith(RobolectricTestRunner.class)
public class SdkServicesTest {
    private static final String CRM = "com.example.crm";
    private static final String FULL = "{'enableAppConf':true,'enableDataEncrypt':true,"
            + "'ssoConf':{'enableSso':true,'url':'https://sso.corp.example/crm'},"
            + "'deviceInfo':{'udid':'U-1','email':'alice@corp.example','loginId':'alice'},"
            + "'extParams':[{'name':'tier','value':'gold'}]}";
    private static final int APP_UID = 10123;
    private DeviceHost host;
    /** The package of the app that asks; by default the one it asks about. */
    private String caller;

    @Before
    public void powerOn() {
        host = DeviceHost.start();
    }

    private void register() {
        DeviceProfile reply = new DeviceProfile();
        reply.fileMeta = new FileMeta();
        reply.fileMeta.userId = "u-42";
        reply.fileMeta.deviceStatus = 1;
        reply.network = new NetworkConfig();
        reply.network.userName = "alice";
        MdmUtils.saveRegisterResponse(reply, host.app, 3001, "secret");
    }

    /** The server pushes the config of one app (cmd 33). */
    private void pushConfig(String appConf) {
        String push = "{'cmd':['33'],'flownum':'F33','appConfList':[{'appId':'7','pkgName':'" + CRM + "','appConf':" + appConf + "}]}";
        assertEquals(1, new AppConfigCommand(host.app).execute3(PushJsonUtil.parsePolicy(push.replace('\'', '"'))));
    }

    /** The enterprise app (caller): binds the service, calls it with a package name, unbinds. */
    private String ask(String service, String descriptor, int code, String pkgName) throws Exception {
        final IBinder[] bound = new IBinder[1];
        ServiceConnection connection = new ServiceConnection() {
            public void onServiceConnected(ComponentName name, IBinder binder) {
                bound[0] = binder;
            }

            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent intent = new Intent().setClassName("com.nq.mdm", "com.nq.enterprise.sdk.aidl." + service);
        assertTrue(host.app.bindService(intent, connection, Context.BIND_AUTO_CREATE));
        host.idle();
        shadowOf(host.app.getPackageManager()).setPackagesForUid(APP_UID, caller != null ? caller : pkgName);
        ShadowBinder.setCallingUid(APP_UID);
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken("com.nq.enterprise.sdk.aidl." + descriptor);
        data.writeString(pkgName);
        assertTrue(bound[0].transact(code, data, reply, 0));
        reply.readException();
        host.app.unbindService(connection);
        return reply.readString();
    }

    private String security(String pkgName) throws Exception {
        return ask("SecurityService", "ISecurityService", 1, pkgName);
    }

    private String config(String pkgName) throws Exception {
        return ask("AppConfigService", "IAppConfigService", 1, pkgName);
    }

    private String sso(String pkgName) throws Exception {
        return ask("SsoService", "ISsoService", 1, pkgName);
    }

    private String deviceInfo(String pkgName) throws Exception {
        return ask("DeviceInfoService", "IDeviceInfo", 1, pkgName);
    }

    private String bridge(int code, String pkgName) throws Exception {
        return ask("AppBridge", "IAppBridge", code, pkgName);
    }

    @Test
    public void eachServiceAnswersAnAppWhoseConfigTheServerPushed() throws Exception {
        register();
        pushConfig(FULL);

        String passcode = security(CRM);
        assertNotNull(passcode);
        assertTrue(passcode, passcode.endsWith("u-42") && passcode.length() > "u-42".length() + 5);
        // stored encrypted on the first call, read back on the next ones
        assertEquals(passcode, security(CRM));
        assertEquals(passcode, bridge(3, CRM));

        String config = "{\"config\":[{\"name\":\"tier\",\"value\":\"gold\"}]}";
        assertEquals(config, config(CRM));
        assertEquals(config, bridge(4, CRM));
        assertEquals("https://sso.corp.example/crm", sso(CRM));
        assertEquals("https://sso.corp.example/crm", bridge(5, CRM));
        String user = "{\"udid\":\"U-1\",\"email\":\"alice@corp.example\",\"loginId\":\"alice\"}";
        assertEquals(user, deviceInfo(CRM));
        assertEquals(user, bridge(6, CRM));
    }

    @Test
    public void unknownAppsAndDisabledFeaturesAreRefused() throws Exception {
        register();
        pushConfig("{'enableAppConf':false,'enableDataEncrypt':false,'ssoConf':{'enableSso':false}}");

        String other = "com.example.other";
        assertEquals("1006", security(other));
        assertEquals("1006", config(other));
        assertEquals("1006", sso(other));
        assertEquals("1006", deviceInfo(other));
        assertEquals("1006", bridge(3, other));

        assertEquals("1007", security(CRM));
        assertEquals("1007", bridge(3, CRM));
        assertEquals("1008", config(CRM));
        assertEquals("1008", bridge(4, CRM));
        assertEquals("1010", sso(CRM));
        assertEquals("1010", bridge(5, CRM));
    }

    @Test
    public void anAppLearnsNothingOfAnotherApp() throws Exception {
        register();
        pushConfig(FULL);
        caller = "com.example.other";

        assertEquals("1006", security(CRM));
        assertEquals("1006", config(CRM));
        assertEquals("1010", sso(CRM));
        assertEquals("1006", deviceInfo(CRM));
        for (int code = 3; code <= 6; code++) {
            assertEquals("1006", bridge(code, CRM));
        }
    }

    @Test
    public void anUnregisteredDeviceAnswersNothingButItsCode() throws Exception {
        pushConfig(FULL);

        assertEquals("1014", security(CRM));
        assertEquals("1014", config(CRM));
        assertEquals("1014", sso(CRM));
        assertEquals("1014", deviceInfo(CRM));
        assertEquals("1014", bridge(3, CRM));
        assertEquals("1014", bridge(6, CRM));
    }

    @Test
    public void appBridgeAnswersTheConfigTheServerPushedLast() throws Exception {
        register();
        pushConfig(FULL);
        assertEquals("https://sso.corp.example/crm", bridge(5, CRM));

        pushConfig(FULL.replace("/crm", "/crm2"));
        assertEquals("https://sso.corp.example/crm2", bridge(5, CRM));
    }
}
