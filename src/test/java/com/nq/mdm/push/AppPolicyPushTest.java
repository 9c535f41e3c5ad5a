package com.nq.mdm.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;

import com.nq.mam.activity.AppUninstallActivity;
import com.nq.mam.service.AppDownloadService;
import com.nq.mdm.core.MdmUtils;
import com.nq.mdm.core.ProviderUris;
import com.nq.mdm.database.DaoProvider;
import com.nq.mdm.host.AdminPluginStandIn;
import com.nq.mdm.host.MdmServer;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app-side policy commands pushed as JSON through PushCommandManager.executePush: apps handed
 * to the store's downloader and uninstaller, MEM, app config, app lists, compliance rules, browser
 * URL list, folder delete and the safe launcher, each recorded and undone as the app does.
 */
@RunWith(RobolectricTestRunner.class)
public class AppPolicyPushTest {
    private PushDevice device;
    private MdmServer server;

    @Before
    public void setUp() throws Exception {
        device = new PushDevice();
        device.app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80));
        device.prefs().putString("TenantID", "T1");
        server = new MdmServer();
        MdmUtils.setServerAddress("127.0.0.1", server.address().split(":")[1]);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(device.app.getPackageManager()).installPackage(info);
    }

    /** The app's download service was asked for this package, as the store's installer is. */
    private void assertDownloadStarted(String pkg) {
        device.drain();
        for (Intent intent : device.services) {
            if (new ComponentName(device.app, AppDownloadService.class).equals(intent.getComponent())
                    && pkg.equals(intent.getStringExtra("packageName"))) {
                return;
            }
        }
        throw new AssertionError("no download of " + pkg + " in " + device.services);
    }

    private Intent nextScreen() {
        return shadowOf(device.app).getNextStartedActivity();
    }

    private List<String> broadcasts() {
        List<String> actions = new ArrayList<String>();
        for (Intent intent : shadowOf(device.app).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    /** Waits for the request the app sends from its worker threads. */
    private MdmServer.Request request(int cmd) throws InterruptedException {
        for (int i = 0; i < 200 && server.last(cmd) == null; i++) {
            Thread.sleep(25);
        }
        return server.last(cmd);
    }

    @Test
    public void pushedAppsGoToTheDownloaderAndAreUninstalledOnRequest() {
        device.push("{'cmd':['16'],'flownum':'F16','aps':{'applist':[{'appId':'5','appName':'Notes',"
                + "'url':'http://127.0.0.1/notes.apk','pkgName':'com.example.notes','versionCode':'3',"
                + "'appConf':'{\\'enableAppConf\\':1}'}]}}");
        assertDownloadStarted("com.example.notes");
        assertEquals(1, device.rows(ProviderUris.appConfigUri, "APP_ID='5' and PKG_NAME='com.example.notes'"));
        assertEquals("[16/1]", device.results().toString());

        device.push("{'cmd':['17'],'flownum':'F17','aps':{'applist':[{'appId':'5','pkgName':'com.example.notes'}]}}");
        Intent screen = nextScreen();
        assertEquals(AppUninstallActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals("com.example.notes", screen.getStringExtra("packageName"));
        assertEquals("[17/1]", device.results().toString());
    }

    @Test
    public void memConfigIsKeptItsAppInstalledAndItsFlowForgottenOnDelete() {
        device.push("{'cmd':['27'],'flownum':'F27','mem':{'ip':'10.0.0.9','port':'443','email':'a@example.com',"
                + "'appId':'8','url':'http://127.0.0.1/mem.apk','pkgName':'com.nq.mem','ver':'2'}}");
        assertEquals("10.0.0.9", device.prefs().getString("mem_ip_key"));
        assertEquals("443", device.prefs().getString("mem_prot_key"));
        assertEquals("a@example.com", device.prefs().getString("mem_email_key"));
        assertEquals("F27", device.prefs().getString("mem_follow_number"));
        assertDownloadStarted("com.nq.mem");
        assertEquals("[209/1]", device.results().toString());

        device.delete("F27");
        assertEquals("", device.prefs().getString("mem_follow_number"));

        device.push("{'cmd':['28'],'aps':{'applist':[{'appId':'1','enable':'1'}]}}");
        assertEquals(1, device.prefs().getInt("mem_is_enable"));
        device.push("{'cmd':['28'],'aps':{'applist':[{'appId':'1','enable':'0'}]}}");
        assertEquals(0, device.prefs().getInt("mem_is_enable"));
    }

    @Test
    public void appConfigIsSavedAndTheAppTold() {
        device.push("{'cmd':['33'],'appConfList':[{'appId':'5','pkgName':'com.example.notes',"
                + "'appConf':'{\\'enableAppConf\\':1}'}]}");
        assertEquals(1, device.rows(ProviderUris.appConfigUri, "PKG_NAME='com.example.notes'"));
        assertTrue(broadcasts().contains("com.nq.enterprise.sdk.appconfigupdate.com.example.notes"));
        assertTrue(broadcasts().contains("com.nq.enterprise.sdk.ssoconfigupdate.com.example.notes"));
    }

    @Test
    public void aBlacklistedAppIsReportedAndOfferedForUninstall() throws Exception {
        install("com.example.game");
        install("com.example.mail");
        device.push("{'cmd':['-1'],'aps':{'applistid':'11','applisttype':'2','applist':[{'appId':'9',"
                + "'pkgName':'com.example.game'}]}}");
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent screen = nextScreen();
        assertEquals(Intent.ACTION_DELETE, screen.getAction());
        assertEquals("package:com.example.game", screen.getDataString());
        assertEquals(null, nextScreen());
        assertNotNull(request(3107));
    }

    @Test
    public void aComplianceRuleIsReportedActedOnAndLiftedWhenRemoved() throws Exception {
        device.push("{'cmd':['30'],'violation':[{'violationid':'31','conditiontype':'3','conditionid':'303',"
                + "'conditionvalue':'com.example.required','processstrategyid':'4',"
                + "'processstrategy':'[{\\'processactionid\\':\\'11\\',\\'processdelaytime\\':\\'0\\'}]'}]}");
        assertEquals("com.example.required", request(3117).text("ViolationValue"));
        assertEquals("[30/1]", device.results().toString());
        ShadowLooper.idleMainLooper();
        assertTrue(device.dpm.getCameraDisabled(device.admin));
        assertEquals("11", request(3118).text("ProcessActionId"));

        device.push("{'cmd':['30'],'violation':[{'violationid':'31','conditionid':'303','processstrategy':'[]'}]}");
        assertFalse(device.dpm.getCameraDisabled(device.admin));
    }

    @Test
    public void browserUrlListGoesToTheAdminPluginAndIsRemoved() throws Exception {
        AdminPluginStandIn plugin = device.plugin();

        device.push("{'cmd':['31'],'aps':{'urllistid':'U1','urllisttype':'3','urllist':[{'url':'bad.example.com'}]}}");
        assertTrue(plugin.calls.toString(), plugin.calls.contains("isLocked bad.example.com"));
        assertEquals(1, DaoProvider.getUrlDao(device.app).findByUrlIdAndType("U1", 3).size());

        device.push("{'cmd':['31'],'aps':{'urllistid':'U1','urllisttype':'3','urllist':[]}}");
        assertTrue(plugin.calls.toString(), plugin.calls.contains("isRequired bad.example.com"));
        assertTrue(DaoProvider.getUrlDao(device.app).findByUrlIdAndType("U1", 3).isEmpty());
    }

    @Test
    public void pushedFoldersAreDeleted() {
        File folder = new File(Environment.getExternalStorageDirectory(), "qq_HD/cache");
        assertTrue(folder.mkdirs());
        device.push("{'cmd':['29'],'flownum':'F29','delfolder':{'folderlist':[{'folder':'"
                + folder.getParent() + "'}]}}");
        assertFalse(folder.getParentFile().exists());
        assertEquals("[29/1]", device.results().toString());
    }

    @Test
    public void safeLauncherIsConfiguredInstalledAndRemovedWithItsFlow() {
        device.push("{'cmd':['38'],'flownum':'F38','launcher':{'allowLauncher':'1','reqAuthWhenAccessMdm':'1',"
                + "'password':'1234','appUrl':'http://127.0.0.1/launcher.apk','version':'2','appId':'12',"
                + "'pkgName':'com.nq.safelauncher','applist':[{'appName':'Mail','pkgName':'com.example.mail'}]}}");
        assertEquals(1, device.rows(ProviderUris.safeLauncherSetUri, "UUID='F38' and PASSWORD='1234'"));
        assertEquals(1, device.rows(ProviderUris.safeLauncherAppUri, "UUID='F38' and APP_PACKAGE_NAME='com.example.mail'"));
        assertDownloadStarted("com.nq.safelauncher");
        assertTrue(broadcasts().contains("com.nq.safelauncher.action.DATA_CHANGED"));

        device.delete("F38");
        Intent screen = nextScreen();
        assertEquals(AppUninstallActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals("com.nq.safelauncher", screen.getStringExtra("packageName"));
        assertEquals("12", screen.getStringExtra("id"));
        assertEquals(0, device.rows(ProviderUris.safeLauncherSetUri, null));
        assertEquals(0, device.rows(ProviderUris.safeLauncherAppUri, null));
    }
}
