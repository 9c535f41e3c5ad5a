package com.nq.mdm.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.nq.mdm.activity.CertInstallActivity;
import com.nq.mdm.core.ProviderUris;
import com.nq.mdm.host.AdminPluginStandIn;
import com.nq.mdm.host.DeviceHost;
import com.nq.mdm.host.MdmServer;
import com.nq.mdm.host.TelephonyCarriers;
import com.nq.mdm.util.RuleChecker;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Each policy kind pushed as JSON through PushCommandManager.executePush (as PushStringThread runs
 * it): applied on the device, recorded, reported as 209, and undone by cmd 24 or by the rollback
 * of a policy that failed.
 */
@RunWith(RobolectricTestRunner.class)
public class PolicyPushTest {
    private static final Uri CARRIERS = Uri.parse("content://telephony/carriers");
    private PushDevice device;
    private Application app;
    private DevicePolicyManager dpm;
    private ComponentName admin;

    @Before
    public void setUp() throws Exception {
        device = new PushDevice();
        app = device.app;
        dpm = device.dpm;
        admin = device.admin;
    }

    private List<String> networks() {
        List<String> ssids = new ArrayList<String>();
        for (WifiConfiguration config : ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getConfiguredNetworks()) {
            ssids.add(config.SSID);
        }
        return ssids;
    }

    @Test
    public void wifiIsAddedRecordedAndRemovedWithItsFlow() {
        device.push("{'cmd':['21'],'flownum':'F21','name':'office','isRemovable':'1','wifi':[{'SSID':'corp',"
                + "'encryptionType':'WPA','password':'secret','autoJoin':'1','hiddenNetwork':'0'}]}");
        assertEquals("[\"corp\"]", networks().toString());
        assertEquals(1, device.rows(ProviderUris.policyHistoryUri, "FLOW_NUM='F21' and TYPE=21"));
        assertEquals(1, device.rows(ProviderUris.policyInfoUri, "FLOW_NUM='F21' and NAME='office'"));
        assertEquals("[209/1]", device.results().toString());

        device.delete("F21");
        assertTrue(networks().isEmpty());
        assertEquals(0, device.rows(ProviderUris.policyHistoryUri, "FLOW_NUM='F21'"));
        assertEquals(0, device.rows(ProviderUris.policyInfoUri, "FLOW_NUM='F21'"));
    }

    @Test
    public void vpnRowsAreAddedAndRemovedWithTheirFlow() {
        device.push("{'cmd':['22'],'flownum':'F22','vpn':[{'name':'hq','type':'PPTP','server':'vpn.example.com',"
                + "'username':'alice','password':'pw'}]}");
        assertEquals(1, device.rows(ProviderUris.vpnListUri, "NAME='hq' and SERVER='vpn.example.com' and USER_NAME='alice'"));
        assertEquals(1, device.rows(ProviderUris.policyHistoryUri, "FLOW_NUM='F22' and TYPE=22"));
        assertEquals("[209/1]", device.results().toString());

        device.delete("F22");
        assertEquals(0, device.rows(ProviderUris.vpnListUri, null));
        assertEquals(0, device.rows(ProviderUris.policyHistoryUri, "FLOW_NUM='F22'"));
    }

    @Test
    public void passwordPolicyGoesToTheDeviceAdminAndIsClearedWithItsFlow() {
        device.push("{'cmd':['18'],'flownum':'F18','password':{'pwComplexity':'2','pwLength':'6','maxFailedAttempts':'5'}}");
        assertEquals(DevicePolicyManager.PASSWORD_QUALITY_NUMERIC, dpm.getPasswordQuality(admin));
        assertEquals(6, dpm.getPasswordMinimumLength(admin));
        assertEquals(5, dpm.getMaximumFailedPasswordsForWipe(admin));
        assertEquals(1, device.rows(ProviderUris.policyHistoryUri, "FLOW_NUM='F18' and TYPE=18 and PRIORITY=2"));
        assertEquals("[209/1]", device.results().toString());

        device.delete("F18");
        assertEquals(DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED, dpm.getPasswordQuality(admin));
        assertEquals(0, dpm.getPasswordMinimumLength(admin));
    }

    @Test
    public void storageEncryptionIsSwitchedOnAndOffWithItsFlow() {
        DeviceHost.start(); // a device that can encrypt its storage
        device.push("{'cmd':['20'],'flownum':'F20','encryption':{'storageEncryption':'1'}}");
        assertTrue(dpm.getStorageEncryption(admin));
        assertEquals(1, device.rows(ProviderUris.policyHistoryUri, "FLOW_NUM='F20' and TYPE=20"));
        assertEquals("[209/1]", device.results().toString());

        device.delete("F20");
        assertFalse(dpm.getStorageEncryption(admin));
    }

    @Test
    public void restrictionsDisableCameraAndSdCardUntilTheirFlowIsDeleted() {
        device.push("{'cmd':['19'],'flownum':'F19','restriction':{'disableCamera':'1','disableSDCard':'1'}}");
        assertTrue(dpm.getCameraDisabled(admin));
        assertTrue(device.prefs().getBoolean("disable_sdcard_key", false));
        assertEquals(1, device.rows(ProviderUris.policyHistoryUri, "FLOW_NUM='F19' and TYPE=19"));
        assertEquals("[209/1]", device.results().toString());

        device.delete("F19");
        assertFalse(dpm.getCameraDisabled(admin));
        assertFalse(device.prefs().getBoolean("disable_sdcard_key", true));
    }

    private static final String APN = "'apn':{'name':'corp','apn':'cmnet','username':'u','password':'p',"
            + "'proxyHost':'10.1.1.1','proxyPort':'8080','sam-s-name':'corp','sam-s-apn':'cmnet','sam-s-authType':'1'}";

    @Test
    public void apnIsWrittenToTheCarriersTableAndRemovedWithItsFlow() {
        TelephonyCarriers.register();
        device.push("{'cmd':['23'],'flownum':'F23'," + APN + "}");
        assertEquals(1, device.rows(CARRIERS, "name='corp' and apn='cmnet' and proxy='10.1.1.1' and user='u' and current=1"));
        assertEquals(1, device.rows(ProviderUris.policyHistoryUri, "FLOW_NUM='F23' and TYPE=23 and NAME='corp'"));
        assertEquals("[209/1]", device.results().toString());

        device.delete("F23");
        assertEquals(0, device.rows(CARRIERS, null));
    }

    @Test
    public void apnGoesToTheAdminPluginOnAnEnterpriseDevice() throws Exception {
        AdminPluginStandIn plugin = device.plugin();

        device.push("{'cmd':['23'],'flownum':'F23'," + APN + "}");
        assertTrue(plugin.calls.toString(), plugin.calls.contains("applyApnSettings corp cmnet"));
        assertEquals("[209/1]", device.results().toString());
    }

    @Test
    public void aFailedPolicyRollsBackWhatItsFlowAlreadyApplied() {
        // no carriers table to write the APN to: the Wi-Fi and VPN added before it are taken back
        device.push("{'cmd':['21','22','23'],'flownum':'F9','wifi':[{'SSID':'corp','encryptionType':''}],"
                + "'vpn':[{'name':'hq','type':'L2TP','server':'vpn.example.com'}]," + APN + "}");
        assertTrue(networks().isEmpty());
        assertEquals(0, device.rows(ProviderUris.vpnListUri, null));
        assertEquals(0, device.rows(ProviderUris.policyHistoryUri, null));
        assertEquals(0, device.rows(ProviderUris.policyInfoUri, null));
        assertEquals("[209/0]", device.results().toString());
    }

    private Intent installScreen;
    private MdmServer server;

    /** Sends the certificate push and returns its thread once it waits for the install screen. */
    private Thread certificatePush(String flowNum) throws Exception {
        server = new MdmServer();
        server.context("/certs/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                byte[] der = {0x30, (byte) 0x82, 0x01, 0x0a};
                exchange.sendResponseHeaders(200, der.length);
                exchange.getResponseBody().write(der);
                exchange.close();
            }
        });
        Thread command = device.send("{'cmd':['26'],'flownum':'" + flowNum + "','cert':[{'certId':'7','certName':'corp-ca',"
                + "'certUrl':'http://" + server.address() + "/certs/ca.cer','certType':'1'}]}");
        while ((installScreen = shadowOf(app).getNextStartedActivity()) == null) {
            assertTrue(command.isAlive());
            Thread.sleep(20);
        }
        while (command.getState() != Thread.State.WAITING) {
            Thread.sleep(20);
        }
        return command;
    }

    /** The install screen the command opened, answered by the system installer with resultCode. */
    private void answerInstallScreen(int resultCode) {
        Intent screen = installScreen;
        assertEquals(CertInstallActivity.class.getName(), screen.getComponent().getClassName());
        CertInstallActivity activity = Robolectric.buildActivity(CertInstallActivity.class, screen).setup().get();
        Intent installer = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("corp-ca.cer", installer.getStringExtra("name"));
        assertEquals(4, installer.getByteArrayExtra("CERT").length);
        shadowOf(activity).receiveResult(installer, resultCode, null);
    }

    @Test
    public void certificateIsDownloadedInstalledThroughTheSystemAndRecorded() throws Exception {
        Thread command = certificatePush("F26");
        answerInstallScreen(Activity.RESULT_OK);
        command.join(10000);
        server.stop();
        assertEquals(1, device.rows(ProviderUris.certHistoryUri, "CERT_ID='7' and CERT_NAME='corp-ca' and CERT_TYPE='1'"));
        assertEquals("[209/1]", device.results().toString());
    }

    @Test
    public void aCancelledCertificateFailsItsPolicy() throws Exception {
        Thread command = certificatePush("F27");
        answerInstallScreen(Activity.RESULT_CANCELED);
        command.join(10000);
        server.stop();
        assertEquals(0, device.rows(ProviderUris.certHistoryUri, null));
        assertEquals("[209/0]", device.results().toString());
    }

    @Test
    public void aCertificateThatCannotBeDownloadedFailsItsPolicy() throws Exception {
        server = new MdmServer();
        device.send("{'cmd':['26'],'flownum':'F28','cert':[{'certId':'7','certName':'corp-ca',"
                + "'certUrl':'http://" + server.address() + "/certs/missing.cer','certType':'1'}]}").join(10000);
        server.stop();
        assertEquals(0, device.rows(ProviderUris.certHistoryUri, null));
        assertEquals("[209/0]", device.results().toString());
    }

    private static final String CAMERA = "'restriction':{'disableCamera':'1'}";

    /** Today as a timeBarrier period day: 1 is Monday, 7 is Sunday. */
    private static int today() {
        return (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
    }

    private int activeRules() {
        return device.rows(ProviderUris.policyRuleUri, "ACTIVED=1");
    }

    @Test
    public void aTimeRuleAppliesItsPolicyOnlyInsideTheWindow() {
        device.push("{'cmd':['19'],'flownum':'F40'," + CAMERA + ",'timeBarrier':[{'period':'" + today()
                + "','timeStart':'00:00','timeEnd':'23:59'}]}");
        assertTrue(dpm.getCameraDisabled(admin));
        assertEquals(1, activeRules());
        assertEquals("[209/1]", device.results().toString());
    }

    @Test
    public void aTimeRuleAcrossMidnightAppliesAfterMidnightToo() {
        // every day from two hours ahead to one hour ahead: so far only the coming hour is outside
        SimpleDateFormat hhmm = new SimpleDateFormat("HH:mm");
        Calendar start = Calendar.getInstance();
        start.add(Calendar.HOUR_OF_DAY, 2);
        Calendar end = Calendar.getInstance();
        end.add(Calendar.HOUR_OF_DAY, 1);
        device.push("{'cmd':['19'],'flownum':'F43'," + CAMERA + ",'timeBarrier':[{'period':'1,2,3,4,5,6,7','timeStart':'"
                + hhmm.format(start.getTime()) + "','timeEnd':'" + hhmm.format(end.getTime()) + "'}]}");
        assertTrue(dpm.getCameraDisabled(admin));
        assertEquals(1, activeRules());
    }

    @Test
    public void aTimeRuleOnOtherDaysLeavesItsPolicyStored() {
        device.push("{'cmd':['19'],'flownum':'F41'," + CAMERA + ",'timeBarrier':[{'period':'" + (today() % 7 + 1)
                + "','timeStart':'00:00','timeEnd':'23:59'}]}");
        assertFalse(dpm.getCameraDisabled(admin));
        assertEquals(1, device.rows(ProviderUris.policyRuleUri, "FLOW_NUM='F41' and ACTIVED=0"));
        assertEquals("[209/1]", device.results().toString());
    }

    @Test
    public void aGeofenceAppliesItsPolicyInsideAndRevertsItOutside() {
        device.push("{'cmd':['19'],'flownum':'F42'," + CAMERA + ",'geoBarrier':[{'center':'39.9087,116.3975','radius':1000}]}");
        assertFalse(dpm.getCameraDisabled(admin));

        RuleChecker.checkLocationRule(app, 39.9087, 116.3975);
        assertTrue(dpm.getCameraDisabled(admin));
        assertEquals(1, activeRules());
        // 1.5 km north is outside a 1 km fence
        RuleChecker.checkLocationRule(app, 39.9222, 116.3975);
        assertFalse(dpm.getCameraDisabled(admin));
        assertEquals(0, activeRules());
        // 0.8 km east is inside
        RuleChecker.checkLocationRule(app, 39.9087, 116.4069);
        assertTrue(dpm.getCameraDisabled(admin));

        device.delete("F42");
        assertFalse(dpm.getCameraDisabled(admin));
        assertEquals(0, device.rows(ProviderUris.policyRuleUri, null));
    }

    @Test
    public void samsungRestrictionsGoToTheAdminPluginAndAreLiftedWithTheirFlow() throws Exception {
        AdminPluginStandIn plugin = device.plugin();
        device.push("{'cmd':['19'],'flownum':'F44','restriction':{'sam-s-allowCamera':'0','sam-s-allowBluetooth':'0',"
                + "'sam-s-allowSDCard':'1'}}");
        assertTrue(plugin.calls.toString(), plugin.calls.contains("setAllowed 4 false"));
        assertTrue(plugin.calls.toString(), plugin.calls.contains("setAllowed 2 false"));
        assertTrue(plugin.calls.toString(), plugin.calls.contains("setAllowed 1 true"));
        assertTrue(dpm.getCameraDisabled(admin));
        assertEquals("[209/1]", device.results().toString());

        plugin.calls.clear();
        device.delete("F44");
        assertTrue(plugin.calls.toString(), plugin.calls.contains("setAllowed 4 true"));
        assertTrue(plugin.calls.toString(), plugin.calls.contains("setAllowed 2 true"));
        assertFalse(dpm.getCameraDisabled(admin));
    }
}
