package com.nq.mdm.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.nq.mdm.activity.AboutActivity;
import com.nq.mdm.host.DeviceHost;
import com.nq.mdm.receiver.DeviceManagerReceiver;
import com.nq.mdm.util.SharedPrefs;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDevicePolicyManager;

/** The password rule's timer (setpwd_timer_broadcast) once its three minutes of grace are over. */
@RunWith(RobolectricTestRunner.class)
public class PasswordEnforcementTest {

    @After
    public void tearDown() {
        TopActivityMonitor.getInstance().stop();
    }

    private static int passwordScreens(DeviceHost host) {
        int count = 0;
        for (Intent screen : host.outsideScreens.toArray(new Intent[0])) {
            if (DevicePolicyManager.ACTION_SET_NEW_PASSWORD.equals(screen.getAction())) count++;
        }
        return count;
    }

    @Test
    public void theSetPasswordScreenComesBackUntilThePasswordIsSufficient() {
        DeviceHost host = DeviceHost.start();
        SharedPrefs prefs = SharedPrefs.getInstance();
        prefs.init(host.app);
        prefs.putBoolean("register_divice_complete", true);
        ShadowDevicePolicyManager dpm = shadowOf((DevicePolicyManager) host.app.getSystemService(Context.DEVICE_POLICY_SERVICE));
        dpm.setActiveAdmin(new ComponentName(host.app, DeviceManagerReceiver.class));
        dpm.setActivePasswordSufficient(false);
        host.start(new Intent(host.app, AboutActivity.class));
        // the timer (id 5) as the app set it before a restart; it is cancelled once the grace is over
        AlarmManager alarms = (AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE);
        alarms.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 60000, 60000, PendingIntent.getBroadcast(host.app, 5,
                new Intent("setpwd_timer_broadcast").setPackage(host.app.getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT));
        String began = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss").format(new Date(System.currentTimeMillis() - 600000));
        host.app.sendBroadcast(new Intent("setpwd_timer_broadcast").putExtra("onNetStraPeriod", 7)
                .putExtra("onNetStraValidDay", "1234567").putExtra("onNetStraBeg", began));
        host.waitFor(1000);
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        assertEquals(1, passwordScreens(host)); // it stays on top while the user sets a password
        host.start(new Intent(host.app, AboutActivity.class)); // the user leaves it
        host.waitFor(1500);
        assertEquals(2, passwordScreens(host));

        dpm.setActivePasswordSufficient(true);
        host.waitFor(300);
        int shown = passwordScreens(host);
        host.waitFor(500);
        assertEquals(shown, passwordScreens(host));
    }
}
