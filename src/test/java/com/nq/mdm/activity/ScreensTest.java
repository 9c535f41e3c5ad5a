package com.nq.mdm.activity;

import static com.nq.mdm.activity.UserSteps.finishOrders;
import static com.nq.mdm.activity.UserSteps.register;
import static com.nq.mdm.activity.UserSteps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.nq.mam.service.AppDownloadService;
import com.nq.mdm.R;
import com.nq.mdm.core.DeviceConstants;
import com.nq.mdm.host.DeviceHost;
import com.nq.mdm.host.MdmServer;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The screens behind the tabs: home, device info, settings, about, web pages, the update alert. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private MdmServer server;
    private DeviceHost host;

    @Before
    public void start() throws Exception {
        server = new MdmServer();
        server.latestBuild = 1;
        host = DeviceHost.start();
    }

    @After
    public void stop() throws Exception {
        finishOrders(host);
        host.powerOff();
        server.stop();
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Registers and opens the settings tab. */
    private SettingActivity settings() throws Exception {
        MainTabActivity tabs = register(host, server);
        tabs.tabHost.setCurrentTab(3);
        host.idle();
        return (SettingActivity) tabs.getLocalActivityManager().getCurrentActivity();
    }

    private void tapRow(SettingActivity settings, int row) {
        ListView list = settings.findViewById(R.id.list);
        list.performItemClick(list.getChildAt(row), row, row);
        host.idle();
    }

    @Test
    public void homeShowsWhatTheServerKnowsAndReportsTheDevice() throws Exception {
        final MainTabActivity tabs = register(host, server);
        // renamed on the server before the home screen's order 3002 (sent a second after it starts)
        final MdmServer.Device device = server.last(3001).device;
        device.deviceName = "Alice's phone";
        final View home = tabs.getLocalActivityManager().getCurrentActivity().getWindow().getDecorView();
        waitUntil(host, () -> "Alice's phone".equals(text(home, R.id.device_name)));
        assertEquals(device.userName, text(home, R.id.user_name));
        // and the home screen sends the device's details once (3101)
        waitUntil(host, () -> server.last(3101) != null);
    }

    @Test
    public void deviceInfoShowsTrafficAndStorage() throws Exception {
        MainTabActivity tabs = register(host, server);
        server.last(3001).device.wifiKb = 3 * 1024;
        tabs.getLocalActivityManager().getCurrentActivity().findViewById(R.id.btn_device).performClick();
        host.idle();
        final DeviceInfoActivity info = (DeviceInfoActivity) host.top();
        waitUntil(host, () -> info.findViewById(R.id.traffic_view).getVisibility() == View.VISIBLE);
        assertEquals("3.15 MB", text(info.getWindow().getDecorView(), R.id.wifi_value) + text(info.getWindow().getDecorView(), R.id.wifi_unit));
        assertEquals("17.18 GB total, 6.44 GB free", text(info.getWindow().getDecorView(), R.id.storage_info_mobile));
        assertEquals(View.VISIBLE, info.findViewById(R.id.storage_info_sd).getVisibility());
    }

    @Test
    public void settingsRowsOpenTheHelpPageAboutAndTheVersionCheck() throws Exception {
        SettingActivity settings = settings();
        tapRow(settings, 2);
        MDMWebActivity help = (MDMWebActivity) host.top();
        assertEquals(host.app.getString(R.string.setting_info_help), text(help.getWindow().getDecorView(), R.id.custom_title_txt));
        WebView web = help.findViewById(R.id.WebView);
        assertEquals("http://" + server.address() + "/mdm/help", shadowOf(web).getLastLoadedUrl());
        host.back();
        tapRow(settings, 5);
        AboutActivity about = (AboutActivity) host.top();
        assertEquals("V1.0", text(about.getWindow().getDecorView(), R.id.textView_version));
        assertEquals(server.address(), text(about.getWindow().getDecorView(), R.id.textView_server));
        host.back();
        // the version check asks the update URL and says there is nothing newer
        tapRow(settings, 6);
        waitUntil(host, () -> !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        AlertDialog answer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(host.app.getString(R.string.update_check_result_content_no_new),
                ((TextView) answer.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void aboutExportsTheLogsOnTheThirdTap() throws Exception {
        AboutActivity about = (AboutActivity) host.start(new Intent(host.app, AboutActivity.class));
        File export = new File(DeviceConstants.baseDir + "more");
        for (int tap = 0; tap < 2; tap++) {
            about.findViewById(R.id.imageView_about).performClick();
        }
        assertFalse(export.exists());
        about.findViewById(R.id.imageView_about).performClick();
        assertTrue(export.isDirectory());
    }

    @Test
    public void theUpdateAlertDownloadsTheNewBuild() throws Exception {
        server.latestBuild = 2;
        UserSteps.submit(host, UserSteps.launch(host), server, "acme");
        waitUntil(host, () -> host.top() instanceof UpdateAlertActivity);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.idle();
        assertFalse(host.top() instanceof UpdateAlertActivity);
        Intent download = shadowOf(host.app).getAllStartedServices().stream()
                .filter(i -> AppDownloadService.class.getName().equals(i.getComponent().getClassName()))
                .findFirst().get();
        assertEquals("http://" + server.address() + "/mdm/files/mdm.apk", download.getStringExtra("url"));
        assertEquals("com.nq.mdm", download.getStringExtra("packageName"));
    }
}
