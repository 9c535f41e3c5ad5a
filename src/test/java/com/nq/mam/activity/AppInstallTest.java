package com.nq.mam.activity;

import static com.nq.mam.activity.AppStoreTest.count;
import static com.nq.mam.activity.AppStoreTest.openStore;
import static com.nq.mam.activity.AppStoreTest.rows;
import static com.nq.mam.activity.AppStoreTest.text;
import static com.nq.mdm.activity.UserSteps.finishOrders;
import static com.nq.mdm.activity.UserSteps.register;
import static com.nq.mdm.activity.UserSteps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.ListView;

import com.nq.mam.appinstall.AppUtil;
import com.nq.mam.service.AppStatusSyncService;
import com.nq.mdm.R;
import com.nq.mdm.activity.MainTabActivity;
import com.nq.mdm.host.DeviceHost;
import com.nq.mdm.host.MdmServer;
import com.nq.mdm.service.MDMService;
import com.nq.mdm.service.PushExecuteService;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Downloading, installing, updating and uninstalling store apps, and the statuses the server gets. */
@RunWith(RobolectricTestRunner.class)
public class AppInstallTest {
    private MdmServer server;
    private DeviceHost host;
    private MainTabActivity tabs;
    private final CountDownLatch held = new CountDownLatch(1);

    @Before
    public void registerTheDevice() throws Exception {
        server = new MdmServer();
        server.latestBuild = 1;
        host = DeviceHost.start();
        tabs = register(host, server);
    }

    @After
    public void stop() throws Exception {
        finishOrders(host);
        host.app.stopService(new Intent(host.app, MDMService.class));
        host.idle();
        held.countDown();
        server.stop();
    }

    /**
     * The statuses the server got for one app, in order (an uninstall as 9). The 1 that a list
     * reports when it finds the app installed before the server has its 7 is left out.
     */
    private List<String> statuses(int appId) {
        List<String> statuses = new ArrayList<String>();
        synchronized (server.requests) {
            for (MdmServer.Request r : server.requests) {
                if ((r.cmd == 1007 && !"1".equals(r.text("Status")) || r.cmd == 1006)
                        && String.valueOf(appId).equals(r.text("AppId"))) {
                    statuses.add(r.cmd == 1006 ? "9" : r.text("Status"));
                }
            }
        }
        return statuses;
    }

    private int installedVersion(String packageName) {
        try {
            return host.app.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    /** The server holds every APK download until held opens, then refuses it. */
    private void holdDownloads() {
        server.context("/mdm/files/", exchange -> {
            try {
                if (exchange.getRequestURI().getPath().endsWith(".apk")) {
                    held.await();
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
    }

    /** The user answers the Wi-Fi tip with Continue. */
    private void continueOverMobile() throws Exception {
        waitUntil(host, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(host.app.getString(R.string.wifi_download_tip_content), shadowOf(tip).getMessage().toString());
        tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.idle();
    }

    private void push(String json) {
        host.app.startService(new Intent(host.app, PushExecuteService.class).putExtra("action", 1).putExtra("msg", json));
        host.idle();
    }

    @Test
    public void anAppIsDownloadedFromTheListAndInstalledThroughTheSystemInstaller() throws Exception {
        MAMMainActivity store = openStore(host, tabs);
        ListView list = store.privateListPage.listView;
        list.getChildAt(1).findViewById(R.id.button_install).performClick();
        waitUntil(host, () -> rows(list).contains("Office Mail: Open"));
        assertEquals("101", server.last(1005).text("AppId"));
        Intent installer = host.outsideScreens.get(host.outsideScreens.size() - 1);
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertTrue(installer.getData().getPath().endsWith("/NQ/MAM/DOWNLOAD/101.apk"));
        assertEquals(3, installedVersion("com.example.mail"));
        assertFalse(new File(installer.getData().getPath()).exists()); // removed once installed
        waitUntil(host, () -> statuses(101).equals(Arrays.asList("3", "6", "7")));
        // My apps lists it as installed
        store.findViewById(R.id.radioButton_my_app).performClick();
        waitUntil(host, () -> rows(store.installedListPage.listView).equals(Arrays.asList("Office Mail: Open")));
    }

    @Test
    public void aWifiOnlyAppIsInstalledFromTheDetailScreenOnceTheUserAgreesToUseMobileData() throws Exception {
        MAMMainActivity store = openStore(host, tabs);
        ListView list = store.privateListPage.listView;
        list.performItemClick(list.getChildAt(2), 2, 0);
        host.idle();
        final AppDetailActivity detail = (AppDetailActivity) host.top();
        waitUntil(host, () -> detail.findViewById(R.id.button_cmd).isShown());
        detail.findViewById(R.id.button_cmd).performClick();
        host.idle();
        assertNull(server.last(1005));
        continueOverMobile();
        waitUntil(host, () -> host.app.getString(R.string.app_btn_open).equals(text(detail, R.id.button_cmd)));
        assertEquals(5, installedVersion("com.example.notes"));
        waitUntil(host, () -> statuses(102).equals(Arrays.asList("3", "6", "7")));
        host.back();
        assertEquals(Arrays.asList("Office Mail: Install", "Field Notes: Open", "Expenses: Install"), rows(list));
    }

    @Test
    public void aDownloadThatFinishesWhileTheUserIsElsewhereWaitsInANotification() throws Exception {
        final CountDownLatch leftTheApp = new CountDownLatch(1);
        server.context("/mdm/files/", exchange -> {
            byte[] apk = MdmServer.apk("com.example.expenses", 2);
            try {
                leftTheApp.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().endsWith(".apk") ? 200 : 404, apk.length);
            exchange.getResponseBody().write(apk);
            exchange.close();
        });
        MAMMainActivity store = openStore(host, tabs);
        store.privateListPage.listView.getChildAt(3).findViewById(R.id.button_install).performClick();
        host.idle();
        host.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
        leftTheApp.countDown();
        NotificationManager notifications = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitUntil(host, () -> shadowOf(notifications).getNotification(10103) != null);
        assertEquals(-1, installedVersion("com.example.expenses"));
        shadowOf(notifications).getNotification(10103).contentIntent.send();
        host.idle();
        waitUntil(host, () -> installedVersion("com.example.expenses") == 2);
    }

    @Test
    public void aCancelledDownloadPutsTheAppBackAndTellsTheServer() throws Exception {
        holdDownloads();
        MAMMainActivity store = openStore(host, tabs);
        ListView list = store.privateListPage.listView;
        list.performItemClick(list.getChildAt(3), 3, 0);
        host.idle();
        final AppDetailActivity detail = (AppDetailActivity) host.top();
        waitUntil(host, () -> detail.findViewById(R.id.button_cmd).isShown());
        detail.findViewById(R.id.button_cmd).performClick();
        waitUntil(host, () -> detail.findViewById(R.id.layout_download).isShown());
        assertTrue(rows(list).contains("Expenses: Installing"));
        detail.findViewById(R.id.button_cancel).performClick();
        host.idle();
        assertFalse(detail.findViewById(R.id.layout_download).isShown());
        assertEquals(host.app.getString(R.string.app_btn_install), text(detail, R.id.button_cmd));
        assertTrue(rows(list).contains("Expenses: Install"));
        waitUntil(host, () -> statuses(103).equals(Arrays.asList("3", "4")));
        held.countDown();
        host.waitFor(500);
        assertEquals(-1, installedVersion("com.example.expenses"));
        assertTrue(host.outsideScreens.isEmpty());
    }

    @Test
    public void anUninstalledAppIsReportedToTheServer() throws Exception {
        host.installPackage("com.example.mail", 3);
        MAMMainActivity store = openStore(host, tabs);
        ListView list = store.privateListPage.listView;
        // the MDM's uninstall command calls the store as follows
        AppUtil.uninstallApp(host.app, "101", "com.example.mail");
        host.idle();
        Intent uninstaller = host.outsideScreens.get(0);
        assertEquals(Intent.ACTION_DELETE, uninstaller.getAction());
        assertEquals("package:com.example.mail", uninstaller.getDataString());
        assertEquals(-1, installedVersion("com.example.mail"));
        assertTrue(rows(list).contains("Office Mail: Install"));
        waitUntil(host, () -> statuses(101).contains("9"));
        assertEquals(Integer.valueOf(9), server.last(3001).device.appStatus.get(101));
    }

    @Test
    public void updateAllAsksAboutWifiOnlyAppsThenUpdatesEveryApp() throws Exception {
        host.installPackage("com.example.mail", 2);
        host.installPackage("com.example.notes", 4);
        MAMMainActivity store = openStore(host, tabs);
        MdmServer.Device device = server.last(3001).device;
        waitUntil(host, () -> Integer.valueOf(2).equals(device.appStatus.get(101)) && Integer.valueOf(2).equals(device.appStatus.get(102)));
        store.findViewById(R.id.radioButton_update).performClick();
        waitUntil(host, () -> count(store.updateListPage.listView) == 2);
        store.findViewById(R.id.button_update_all).performClick();
        continueOverMobile();
        assertEquals("2", server.last(1008).text("Filter"));
        waitUntil(host, () -> installedVersion("com.example.mail") == 3 && installedVersion("com.example.notes") == 5);
        waitUntil(host, () -> statuses(101).contains("7") && statuses(102).contains("7"));
        assertEquals(host.app.getString(R.string.app_update_empty), AppStoreTest.emptyText(store.updateListPage.listView));
    }

    @Test
    public void installAllAsksAboutWifiOnlyAppsAndASecondTapStopsIt() throws Exception {
        holdDownloads();
        MAMMainActivity store = openStore(host, tabs);
        store.findViewById(R.id.radioButton_my_app).performClick();
        waitUntil(host, () -> count(store.toInstallListPage.listView) == 3);
        store.findViewById(R.id.button_install_all).performClick();
        continueOverMobile();
        assertEquals("3", server.last(1008).text("Filter"));
        assertEquals(host.app.getString(R.string.app_btn_stop_install), text(store, R.id.button_install_all));
        waitUntil(host, () -> rows(store.privateListPage.listView).equals(
                Arrays.asList("Office Mail: Installing", "Field Notes: Installing", "Expenses: Installing")));
        store.findViewById(R.id.button_install_all).performClick();
        waitUntil(host, () -> statuses(101).contains("10") && statuses(102).contains("10") && statuses(103).contains("10"));
        assertEquals(host.app.getString(R.string.app_btn_install_all), text(store, R.id.button_install_all));
        held.countDown();
        host.waitFor(500);
        assertTrue(host.outsideScreens.isEmpty());
    }

    @Test
    public void cancellingTheInstallAllQueryPutsBackTheButtonLabel() throws Exception {
        MAMMainActivity store = openStore(host, tabs);
        store.findViewById(R.id.radioButton_my_app).performClick();
        waitUntil(host, () -> count(store.toInstallListPage.listView) == 3);
        server.on(1008, (r, out) -> {
            held.await();
            return 1;
        });
        store.findViewById(R.id.button_install_all).performClick();
        waitUntil(host, () -> server.last(1008) != null);
        ShadowDialog.getLatestDialog().cancel();
        host.waitFor(500);
        assertEquals(host.app.getString(R.string.app_btn_install_all), text(store, R.id.button_install_all));
    }

    @Test
    public void pushedNoticesShowNotificationsThatOpenTheStore() throws Exception {
        MAMMainActivity store = openStore(host, tabs);
        push("{'cmd': ['3'], 'flownum': 'f3', 'id': '102', 'types': '1', 'aps': {'alert': 'Field Notes 2.0'}}");
        NotificationManager notifications = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitUntil(host, () -> shadowOf(notifications).getNotification(20102) != null);
        Notification notice = shadowOf(notifications).getNotification(20102);
        assertEquals("Field Notes 2.0", notice.tickerText.toString());
        notice.contentIntent.send();
        host.idle();
        final AppDetailActivity detail = (AppDetailActivity) host.top();
        waitUntil(host, () -> detail.findViewById(R.id.button_cmd).isShown());
        assertEquals("Field Notes", text(detail, R.id.textView_name));
        assertEquals(2, store.pager.getCurrentItem()); // the store behind it switched to the updates

        // document notices only when the document app is there
        push("{'cmd': ['5'], 'flownum': 'f5', 'id': '7', 'types': '1', 'aps': {'alert': 'Handbook updated'}}");
        host.waitFor(500);
        assertNull(shadowOf(notifications).getNotification(40000));
        host.installPackage("com.nq.mcm", 1);
        push("{'cmd': ['5'], 'flownum': 'f6', 'id': '7', 'types': '1', 'aps': {'alert': 'Handbook updated'}}");
        waitUntil(host, () -> shadowOf(notifications).getNotification(40000) != null);
        assertEquals("Handbook updated", shadowOf(notifications).getNotification(40000).tickerText.toString());
    }

    @Test
    public void aFailedFinalStatusIsSentOnceMore() throws Exception {
        final List<String> tried = Collections.synchronizedList(new ArrayList<String>());
        server.on(1007, (r, out) -> {
            tried.add(r.text("AppId") + ":" + r.text("Status"));
            return 99;
        });
        AppUtil.syncAppStatus(host.app, "101", 7);
        AppUtil.syncAppStatus(host.app, "102", 3);
        host.waitFor(1000);
        assertEquals(2, tried.size());
        // 7 (installed) is tried again after 3 s, 3 (downloading) is not; then the service stops
        waitUntil(host, () -> host.service(AppStatusSyncService.class) == null);
        assertEquals(2, Collections.frequency(tried, "101:7"));
        assertEquals(1, Collections.frequency(tried, "102:3"));
    }

    @Test
    public void aPushedAppIsInstalledWithoutAskingTheUser() throws Exception {
        push("{'cmd': ['16'], 'flownum': 'f16', 'aps': {'applist': [{'appId': '103', 'pkgName': 'com.example.expenses', "
                + "'url': 'http://" + server.address() + "/mdm/files/103.apk', 'versionCode': 2, 'class': 1}]}}");
        waitUntil(host, () -> installedVersion("com.example.expenses") == 2);
        waitUntil(host, () -> statuses(103).contains("7"));
        assertNull(server.last(1005));
    }
}
