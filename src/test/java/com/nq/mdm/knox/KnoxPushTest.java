package com.nq.mdm.knox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;

import com.nq.mam.app.MAMApp;
import com.nq.mam.appinstall.AppUtil;
import com.nq.mam.service.AppStatusSyncService;
import com.nq.mdm.core.MdmUtils;
import com.nq.mdm.core.ProviderUris;
import com.nq.mdm.host.DeviceHost;
import com.nq.mdm.host.KnoxPluginStandIn;
import com.nq.mdm.host.MdmServer;
import com.nq.mdm.knox.container.SafeUtil;
import com.nq.mdm.model.AppEntryModel;
import com.nq.mdm.push.PushCommandManager;
import com.nq.mdm.service.PushExecuteService;
import com.nq.mdm.util.SharedPrefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Knox and SAFE pushes (cmds 34-37, 39) run through PushCommandManager.executePush on a device
 * whose plug-in is the Knox/SAFE stand-in, bound at start as the splash screen binds it. Its
 * licence server refuses every licence, so no container ever exists.
 */
@RunWith(RobolectricTestRunner.class)
public class KnoxPushTest {
    private static final String LICENCES = "{'cmd':['34'],'flownum':'L34','knox':{'samsung':{'license':"
            + "[{'type':'0','value':'SAFE-KEY'},{'type':'1','value':'KNOX-KEY'}]}}}";

    private DeviceHost host;
    private MdmServer server;
    private SharedPrefs prefs;
    private KnoxPluginStandIn plugin;

    @Before
    public void setUp() throws Exception {
        // the singletons keep the first context they get, an earlier test's application
        ReflectionHelpers.setStaticField(PushCommandManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(com.nq.mdm.knox.json.KnoxManager.class, "instance", null);
        ReflectionHelpers.setStaticField(com.nq.mdm.knox.container.KnoxManager.class, "instance", null);
        ReflectionHelpers.setStaticField(SafeUtil.class, "instance", null);
        host = DeviceHost.start();
        server = new MdmServer();
        prefs = SharedPrefs.getInstance();
        prefs.init(host.app);
        prefs.putString("TenantID", "T1");
        MdmUtils.setServerAddress("127.0.0.1", server.address().split(":")[1]);
    }

    @After
    public void tearDown() {
        server.stop();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getSimpleName().equals("LicenseWatchThread")) {
                thread.interrupt();
            }
        }
    }

    private void installPlugin() {
        plugin = KnoxPluginStandIn.install(host.app);
        ((MAMApp) host.app).bindMdmService();
        host.idle();
    }

    private void push(String json) {
        PushCommandManager.getInstance(host.app).executePush(json.replace('\'', '"'));
        host.idle();
    }

    /** The push results handed to PushExecuteService since the last call, as "cmd/result". */
    private List<String> results() {
        List<String> results = new ArrayList<String>();
        Intent intent;
        while ((intent = shadowOf(host.app).getNextStartedService()) != null) {
            if (new ComponentName(host.app, PushExecuteService.class).equals(intent.getComponent())
                    && intent.getIntExtra("action", 0) == 2) {
                results.add(intent.getIntExtra("cmd", 0) + "/" + intent.getIntExtra("result", -1));
            }
        }
        return results;
    }

    /** The KnoxContainerStatus of each cmd 4601 report, in order. */
    private List<String> statusReports() {
        List<String> reports = new ArrayList<String>();
        synchronized (server.requests) {
            for (MdmServer.Request r : server.requests) {
                if (r.cmd == 4601) {
                    reports.add(r.text("KnoxContainerStatus"));
                }
            }
        }
        return reports;
    }

    private int historyRows(String flowNum, int type) {
        Cursor cursor = host.app.getContentResolver().query(ProviderUris.policyHistoryUri, null,
                "FLOW_NUM=? and TYPE=" + type, new String[] {flowNum}, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    private List<String> callsSince(int from) {
        synchronized (plugin.calls) {
            return new ArrayList<String>(plugin.calls.subList(from, plugin.calls.size()));
        }
    }

    @Test
    public void licencesAreStoredAndStayNotInjectedWhileTheLicenceServerRefuses() {
        installPlugin();
        push(LICENCES);
        // only the SAFE licence is offered: the Knox one waits for a SAFE licence that never comes
        assertEquals(Arrays.asList("getVersionCode SAFE-KEY"), plugin.calls);
        assertEquals("SAFE-KEY", prefs.getString("safe_license"));
        assertFalse(prefs.getBoolean("safe_injected", true));
        assertTrue(statusReports().isEmpty());

        // the watch thread offers it again after 30 s, and it is refused again
        host.waitFor(31000);
        assertEquals(Arrays.asList("getVersionCode SAFE-KEY", "getVersionCode SAFE-KEY"), plugin.calls);
        assertFalse(prefs.getBoolean("safe_injected", true));
    }

    @Test
    public void containerOperationsReportTheStatusOfADeviceWithoutContainer() {
        installPlugin();
        push(LICENCES);
        int from = plugin.calls.size();
        push("{'cmd':['35'],'flownum':'C1','knox':{'knoxOper':0}}");
        // creating is refused without a Knox licence; the plug-in's status broadcast is reported
        assertEquals(Arrays.asList("container create"), callsSince(from));
        assertEquals(Arrays.asList("201"), statusReports());
        assertEquals(201, prefs.getInt("cm_domain_last_upload_key"));

        push("{'cmd':['35'],'flownum':'C2','knox':{'knoxOper':1}}");
        push("{'cmd':['35'],'flownum':'C3','knox':{'knoxOper':2}}");
        push("{'cmd':['35'],'flownum':'C4','knox':{'knoxOper':3}}");
        // nothing to remove: already in that state, reported at once; no container to lock or unlock
        assertEquals(Arrays.asList("container create"), callsSince(from));
        assertEquals(Arrays.asList("201", "201"), statusReports());

        push("{'cmd':['35'],'flownum':'C5','knox':{'knoxOper':4}}");
        assertEquals(Arrays.asList("container create", "container clearPassword"), callsSince(from));
    }

    @Test
    public void safePolicyIsAppliedRecordedAndRevokedWithItsFlow() {
        installPlugin();
        push("{'cmd':['36'],'flownum':'S36','policy':{'samsung':{'safe':{"
                + "'browserlist':{'listid':'9','listtype':'2','urllist':[{'url':'http://bad.example'}]},"
                + "'restriction':{'allowSDCard':1,'allowWifi':1,'allowCamera':0},"
                + "'apppolicy':{'applisttype':'2','applist':[{'pkgName':'com.bad.game'}]},"
                + "'encrytion':{'sdCardFlag':1},"
                + "'password':{'history':4,'visibilityEnabled':0,'maxCharacterOccurrences':30}}}}}");
        List<String> applied = callsSince(0);
        assertTrue(applied.contains("addUrlBlacklist [http://bad.example]"));
        assertTrue(applied.containsAll(Arrays.asList("setAllowed 1 true", "setAllowed 3 true", "setAllowed 4 false")));
        assertEquals(43, applied.stream().filter(c -> c.startsWith("setAllowed")).count());
        assertTrue(applied.containsAll(Arrays.asList("isBlocked com.bad.game", "setSdCardEncryption true",
                "password setHistoryLength 4", "password setVisibilityEnabled false", "password setMaxTimeToLock 30")));
        assertEquals(1, historyRows("S36", 36));
        assertEquals(Arrays.asList("209/1"), results());

        int from = plugin.calls.size();
        push("{'cmd':['24'],'flownum':'D36','del':'S36'}");
        List<String> revoked = callsSince(from);
        assertTrue(revoked.containsAll(Arrays.asList("removeUrlBlacklist [http://bad.example]", "setAllowed 4 true",
                "isPackageAllowed com.bad.game", "setSdCardEncryption false")));
        assertFalse(revoked.contains("setAllowed 4 false"));
        assertEquals(0, historyRows("S36", 36));
    }

    @Test
    public void knoxPolicyAsksTheContainerAndIsRevokedWithItsFlow() {
        installPlugin();
        push("{'cmd':['37'],'flownum':'K37','policy':{'samsung':{'knox':{"
                + "'browserlist':{'listid':'9','listtype':'2','urllist':[{'url':'http://bad.example'}]},"
                + "'restriction':{'enableCamera':0,'enableEmail':1},"
                + "'password':{'minimumLength':6},"
                + "'firewall':{'blacklist':[{'ip':'10.0.0.1'}],'whitelist':[{'ip':'10.0.0.2'}]}}}}}");
        // without a container only the calls that need none reach it, and it refuses them
        assertEquals(Arrays.asList("container addUrlBlacklist [http://bad.example]", "container addDenyRules [10.0.0.1]",
                "container addAllowRules [10.0.0.2]"), plugin.calls);
        assertEquals(1, historyRows("K37", 37));
        assertEquals(Arrays.asList("209/1"), results());

        plugin.calls.clear();
        push("{'cmd':['24'],'flownum':'D37','del':'K37'}");
        assertEquals(Arrays.asList("container removeUrlBlacklist [http://bad.example]",
                "container removeDenyRules [10.0.0.1]", "container removeAllowRules [10.0.0.2]"), plugin.calls);
        assertEquals(0, historyRows("K37", 37));
    }

    @Test
    public void withoutThePlugInKnoxAndSafeAreOff() {
        push("{'cmd':['37'],'flownum':'K37','policy':{'samsung':{'knox':{'firewall':{'blacklist':[{'ip':'10.0.0.1'}]}}}}}");
        push("{'cmd':['36'],'flownum':'S36','policy':{'samsung':{'safe':{'encrytion':{'sdCardFlag':1}}}}}");
        assertEquals(Arrays.asList("209/0", "209/0"), results());
        assertEquals(0, historyRows("K37", 37) + historyRows("S36", 36));
        push("{'cmd':['35'],'flownum':'C1','knox':{'knoxOper':1}}");
        assertTrue(statusReports().isEmpty());
    }

    @Test
    public void safePowersTheDeviceOffAndRestartsIt() {
        installPlugin();
        push("{'cmd':['39'],'flownum':'M1','manager':{'order':0}}");
        push("{'cmd':['39'],'flownum':'M2','manager':{'order':1}}");
        assertEquals(Arrays.asList("powerOff", "reboot "), plugin.calls);
    }

    @Test
    public void anAppForTheContainerIsNotInstalledWithoutOne() {
        installPlugin();
        MAMApp app = (MAMApp) host.app;
        // as the download task leaves an app pushed with isInputKnox=1
        app.getExtras().put("com.example.mail", new AppEntryModel(7, "com.example.mail", 0, 1, 3));
        AppUtil.installApp2(app, "7", "com.example.mail");
        host.waitFor(500);
        assertTrue(plugin.calls.isEmpty());
        assertFalse(app.getExtras().containsKey("com.example.mail"));
        Intent sync = null;
        Intent intent;
        while ((intent = shadowOf(host.app).getNextStartedService()) != null) {
            if (new ComponentName(host.app, AppStatusSyncService.class).equals(intent.getComponent())) {
                sync = intent;
            }
        }
        assertEquals(10, sync.getIntExtra("appStatus", 0));
    }
}
