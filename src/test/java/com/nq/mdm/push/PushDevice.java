package com.nq.mdm.push;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.nq.mam.app.MAMApp;
import com.nq.mdm.database.AppDatabaseHelper;
import com.nq.mdm.host.AdminPluginStandIn;
import com.nq.mdm.receiver.DeviceManagerReceiver;
import com.nq.mdm.service.PushExecuteService;
import com.nq.mdm.util.SharedPrefs;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * The device of a push test: the app is its device admin, and pushes reach PushExecuteService
 * (action 1) as the push receivers deliver them. Reads back what the app recorded and the results
 * it handed back to the service (action 2).
 */
final class PushDevice {
    final Application app = RuntimeEnvironment.getApplication();
    final DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
    final ComponentName admin = new ComponentName(app, DeviceManagerReceiver.class);
    /** The other services the app started, gathered by drain(). */
    final List<Intent> services = new ArrayList<Intent>();
    private final List<String> pending = new ArrayList<String>();
    private final PushExecuteService service = Robolectric.buildService(PushExecuteService.class).create().get();

    PushDevice() {
        // these keep the first context they are given, as in one process: start them for this test's app
        ReflectionHelpers.setStaticField(PushCommandManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(AppDatabaseHelper.class, "instance", null);
        shadowOf(dpm).setActiveAdmin(admin);
    }

    /** Hands a push command, written with single quotes, to PushExecuteService as the receivers do. */
    Thread send(String json) {
        service.onStartCommand(new Intent(app, PushExecuteService.class).putExtra("action", 1)
                .putExtra("msg", json.replace('\'', '"')), 0, 1);
        return ReflectionHelpers.getField(service, "pushThread");
    }

    /** Runs a push command to its end. */
    void push(String json) {
        try {
            send(json).join();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Deletes the policy of a flow (cmd 24). */
    void delete(String flowNum) {
        push("{'cmd':['24'],'flownum':'D" + flowNum + "','del':'" + flowNum + "'}");
    }

    /** The results handed to PushExecuteService (action 2) since the last call, as "cmd/result". */
    List<String> results() {
        drain();
        List<String> results = new ArrayList<String>(pending);
        pending.clear();
        return results;
    }

    /** Sorts the services the app started into results and the others. */
    void drain() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (new ComponentName(app, PushExecuteService.class).equals(intent.getComponent())
                    && intent.getIntExtra("action", 0) == 2) {
                pending.add(intent.getIntExtra("cmd", 0) + "/" + intent.getIntExtra("result", -1));
            } else {
                services.add(intent);
            }
        }
    }

    /** Installs the admin plug-in stand-in, so the device counts as an enterprise device, and binds it. */
    AdminPluginStandIn plugin() throws Exception {
        AdminPluginStandIn plugin = AdminPluginStandIn.install(app);
        ((MAMApp) app).bindMdmService();
        ShadowLooper.idleMainLooper();
        return plugin;
    }

    int rows(Uri uri, String where) {
        Cursor cursor = app.getContentResolver().query(uri, null, where, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    SharedPrefs prefs() {
        SharedPrefs prefs = SharedPrefs.getInstance();
        prefs.init(app);
        return prefs;
    }
}
