package com.nq.mdm.receiver;

import static com.nq.mdm.activity.UserSteps.finishOrders;
import static com.nq.mdm.activity.UserSteps.register;
import static com.nq.mdm.activity.UserSteps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nq.mam.app.MAMApp;
import com.nq.mdm.R;
import com.nq.mdm.host.DeviceHost;
import com.nq.mdm.host.MdmServer;
import com.nq.mdm.model.AppEntryModel;
import com.nq.mdm.service.AlarmTimers;
import com.nq.mdm.service.MDMService;
import com.nq.mdm.util.SharedPrefs;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Timers and the broadcasts the system sends the app. */
@RunWith(RobolectricTestRunner.class)
public class SystemBroadcastsTest {
    private MdmServer server;
    private DeviceHost host;
    private SharedPrefs prefs;

    @Before
    public void start() throws Exception {
        server = new MdmServer();
        server.latestBuild = 1;
        host = DeviceHost.start();
        prefs = SharedPrefs.getInstance();
        prefs.init(host.app);
    }

    @After
    public void stop() throws Exception {
        finishOrders(host);
        host.powerOff();
        server.stop();
    }

    /** The uninstall dialog, when it is on the screen. */
    private View uninstallDialog() {
        for (View window : host.windows()) {
            if (window.findViewById(R.id.unistall_pwd) != null) {
                return window;
            }
        }
        return null;
    }

    @Test
    public void theOnNetTimerOfTheStrategyTheServerHandsOutAsksForTheStrategyEveryPeriod() throws Exception {
        register(host, server);
        // the reply to 3101 asks the new device for 3110; its onnet strategy runs every hour
        waitUntil(host, () -> server.last(3110) != null);
        waitUntil(host, () -> {
            host.passTime(60 * 60 * 1000L);
            return server.last(3111) != null && server.last(3005) != null;
        });
        assertEquals("1", server.last(3111).text("Version"));
    }

    @Test
    public void theSetPasswordTimerAsksForAPasswordEveryMinute() throws Exception {
        register(host, server);
        AlarmTimers.getInstance().startTimer(host.app, "setpwd");
        host.passTime(60 * 1000L);
        assertEquals(1, host.outsideScreens.size());
        assertEquals(DevicePolicyManager.ACTION_SET_NEW_PASSWORD, host.outsideScreens.get(0).getAction());
        host.passTime(60 * 1000L);
        assertEquals(2, host.outsideScreens.size());
    }

    @Test
    public void bootStartsTheMainService() throws Exception {
        register(host, server);
        host.app.stopService(new Intent(host.app, MDMService.class));
        host.idle();
        host.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        host.idle();
        assertNotNull(host.service(MDMService.class));
    }

    @Test
    public void turningAdminOffAsksForTheAccountPassword() throws Exception {
        register(host, server);
        assertEquals(host.app.getString(R.string.admin_receiver_status_disable_warning), host.disableAdmin(false));
        final View dialog = uninstallDialog();
        ((EditText) dialog.findViewById(R.id.unistall_pwd)).setText("wrong");
        dialog.findViewById(R.id.btn_ok).performClick();
        final TextView tip = dialog.findViewById(R.id.unistall_tip);
        waitUntil(host, () -> tip.getVisibility() == View.VISIBLE && tip.getText().length() > 0);
        assertEquals(host.app.getString(R.string.lock_password_invalid), tip.getText().toString());
        ((EditText) dialog.findViewById(R.id.unistall_pwd)).setText("secret");
        dialog.findViewById(R.id.btn_ok).performClick();
        waitUntil(host, () -> uninstallDialog() == null);
    }

    @Test
    public void cancellingTheUninstallDialogLeavesForTheSettings() throws Exception {
        register(host, server);
        host.disableAdmin(false);
        uninstallDialog().findViewById(R.id.btn_cancel).performClick();
        // the settings open, then home; once the settings are seen among the tasks, the dialog goes
        waitUntil(host, () -> uninstallDialog() == null);
        assertEquals("com.android.settings", host.outsideScreens.get(0).getComponent().getPackageName());
        assertTrue(host.outsideScreens.get(1).hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void adminOffRemovesTheDeviceAndTellsTheServer() throws Exception {
        register(host, server);
        host.disableAdmin(true);
        waitUntil(host, () -> server.last(3108) != null && host.service(MDMService.class) == null);
        assertEquals("0", server.last(3108).text("Status"));
        assertFalse(prefs.getBoolean("register_divice_complete", false));
        // the tabs close with the device removed
        assertNull(host.top());
    }

    @Test
    public void aStoreAppIsReportedWhenInstalledAndRemoved() throws Exception {
        register(host, server);
        final MdmServer.Device device = server.last(3001).device;
        // the store's installer leaves the app's entry in the extras; installed, it moves to the states
        MAMApp app = (MAMApp) host.app;
        AppEntryModel notes = new AppEntryModel(12, "com.example.notes", 2, 0, 0);
        app.getExtras().put("com.example.notes", notes);
        host.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.notes")));
        host.idle();
        assertTrue(shadowOf(host.app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.nq.mdm.broadcast.appadded".equals(i.getAction())
                        && "com.example.notes".equals(i.getStringExtra("pkg_name"))));
        waitUntil(host, () -> Integer.valueOf(7).equals(device.appStatus.get(12)));
        app.getStates().put("com.example.notes", notes);
        host.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.notes")));
        host.idle();
        waitUntil(host, () -> Integer.valueOf(9).equals(device.appStatus.get(12)));
        assertFalse(app.getStates().containsKey("com.example.notes"));
    }

    @Test
    public void unlockingRestartsTheMainService() throws Exception {
        register(host, server);
        host.app.stopService(new Intent(host.app, MDMService.class));
        host.idle();
        host.app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        host.idle();
        assertNotNull(host.service(MDMService.class));
    }

    @Test
    public void aFinishedDownloadOpensTheInstaller() throws Exception {
        DownloadManager downloads = (DownloadManager) host.app.getSystemService(Context.DOWNLOAD_SERVICE);
        downloads.enqueue(new DownloadManager.Request(Uri.parse("http://" + server.address() + "/mdm/files/mdm.apk"))
                .setDestinationInExternalFilesDir(host.app, null, "update.apk"));
        waitUntil(host, () -> !host.outsideScreens.isEmpty());
        Intent installer = host.outsideScreens.get(0);
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertTrue(new File(installer.getData().getPath()).length() > 0);
    }

    @Test
    public void disablingTheStoreIsSavedAndShown() throws Exception {
        host.app.sendBroadcast(new Intent("com.nq.mdm.broadcast.disablemam"));
        host.idle();
        assertTrue(prefs.getBoolean("mam_disabled", false));
        assertEquals(host.app.getString(R.string.toast_mam_disabled), ShadowToast.getTextOfLatestToast());
    }
}
