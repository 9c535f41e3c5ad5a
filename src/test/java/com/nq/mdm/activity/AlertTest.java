package com.nq.mdm.activity;

import static com.nq.mdm.activity.UserSteps.registerWithoutScreens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.nq.mdm.activity.helper.AlarmPlayer;
import com.nq.mdm.host.DeviceHost;
import com.nq.mdm.host.MdmServer;
import com.nq.mdm.push.PushCommandManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** Pushed alerts (cmd 1) with their alarm, and the alert other apps show through SFAlertActivity. */
@RunWith(RobolectricTestRunner.class)
public class AlertTest {
    private DeviceHost host;
    private MdmServer server;
    private AudioManager audio;
    private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

    @Before
    public void setUp() throws Exception {
        host = DeviceHost.start();
        server = new MdmServer();
        registerWithoutScreens(host, server);
        ReflectionHelpers.setStaticField(PushCommandManager.class, "sInstance", null);
        // the alarm of an earlier test is gone
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ReflectionHelpers.setField(AlarmPlayer.getInstance(host.app), "player", null);
        players.clear();
        audio = (AudioManager) host.app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void pushAlert(String flowNum) {
        PushCommandManager.getInstance(host.app).executePush(
                ("{'cmd':['1'],'flownum':'" + flowNum + "','aps':{'alert':'Fire drill'}}").replace('\'', '"'));
        host.idle();
    }

    private MdmServer.Request ok() throws Exception {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 500 && server.last(4011) == null; i++) {
            host.waitFor(20);
        }
        return server.last(4011);
    }

    private ShadowMediaPlayer.State alarm() {
        return players.get(players.size() - 1).getState();
    }

    @Test
    public void anAlertRingsAtFullVolumeUntilOkReportsItRead() throws Exception {
        pushAlert("A1");
        assertTrue(host.top() instanceof AlertActivity);
        assertEquals("Fire drill", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(ShadowMediaPlayer.State.STARTED, alarm());
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        MdmServer.Request read = ok();
        assertEquals("A1", read.text("Uuid"));
        assertEquals("1", read.text("MessageStatus"));
        assertEquals(ShadowMediaPlayer.State.STOPPED, alarm());
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(!(host.top() instanceof AlertActivity));
    }

    @Test
    public void anAlarmThatFailedRingsAgainAtTheNextAlert() throws Exception {
        pushAlert("A1");
        players.get(0).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        ok();
        pushAlert("A2");
        assertEquals(2, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, alarm());
    }

    @Test
    public void anotherAppsAlertOpensThatAppWithTheMessage() throws Exception {
        Intent intent = new Intent(host.app, SFAlertActivity.class).putExtra("flowNum", "S1")
                .putExtra("alertMsg", new String[] {"Report due", "{\"title\":\"HR\"}", "com.example.hr:MainActivity"});
        host.start(intent);
        MdmServer.Request read = ok();

        assertEquals("S1", read.text("Uuid"));
        Intent opened = host.outsideScreens.get(host.outsideScreens.size() - 1);
        assertEquals(new ComponentName("com.example.hr", "com.example.hr.MainActivity"), opened.getComponent());
        assertEquals("Report due@SF:{\"title\":\"HR\"}", opened.getStringExtra("msg"));
        assertTrue(!(host.top() instanceof SFAlertActivity));
    }
}
