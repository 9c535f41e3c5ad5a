package com.nq.mdm.push;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.nq.mdm.receiver.DeviceManagerReceiver;
import com.nq.mdm.service.PushExecuteService;
import com.nq.mdm.util.SharedPrefs;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The device of a push test: the app is its device admin, and pushes run through
 * PushCommandManager.executePush as PushStringThread runs them. Reads back what the app recorded
 * and the results it handed to PushExecuteService.
 */
final class PushDevice {
    final Application app = RuntimeEnvironment.getApplication();
    final DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
    final ComponentName admin = new ComponentName(app, DeviceManagerReceiver.class);

    PushDevice() throws Exception {
        // the manager keeps the first context it is given: the application of this test
        Field instance = PushCommandManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        shadowOf(dpm).setActiveAdmin(admin);
        // a device that can encrypt its storage
        shadowOf(dpm).setStorageEncryptionStatus(DevicePolicyManager.ENCRYPTION_STATUS_INACTIVE);
    }

    /** Runs a push command, written with single quotes. */
    void push(String json) {
        PushCommandManager.getInstance(app).executePush(json.replace('\'', '"'));
        ShadowLooper.idleMainLooper();
    }

    /** Deletes the policy of a flow (cmd 24). */
    void delete(String flowNum) {
        push("{'cmd':['24'],'flownum':'D" + flowNum + "','del':'" + flowNum + "'}");
    }

    /** The results handed to PushExecuteService (action 2) since the last call, as "cmd/result". */
    List<String> results() {
        List<String> results = new ArrayList<String>();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (new ComponentName(app, PushExecuteService.class).equals(intent.getComponent())
                    && intent.getIntExtra("action", 0) == 2) {
                results.add(intent.getIntExtra("cmd", 0) + "/" + intent.getIntExtra("result", -1));
            }
        }
        return results;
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
