/*
 * Plays a looping alarm sound at full music volume through one shared MediaPlayer, then returns
 * the volume to its earlier level. getInstance stores the context and loads the bundled alarm
 * clip. play raises the volume, restarts the player and starts a StopTimeoutRunnable that stops
 * playback after 30 seconds. Both stop and that timeout lower the volume back through
 * restoreVolume. The listener classes release the player and clear the field so the next play
 * builds a fresh one.
 */
package com.nq.mdm.activity.helper;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;

import com.nq.mdm.R;

/**
 * Alarm player.
 * 
 */
public final class AlarmPlayer {
    private static final AlarmPlayer instance = new AlarmPlayer();
    private Context context;

    MediaPlayer player;
    boolean stopped;
    /**
     * Stays -1 until the first play, and restoreVolume does nothing while it is negative.
     */
    private int savedVolume = -1;
    private AudioManager audioManager;
    /**
     * Raised on each play, so a timeout thread from an earlier play sees a mismatch and leaves the
     * current playback alone.
     */
    int playId = 0;

    private AlarmPlayer() {
    }

    /**
     * get alarm instance.
     * 
     * @param context
     *            the application context.
     * @return the alarm instance.
     */
    public static synchronized AlarmPlayer getInstance(Context context) {
        instance.context = context;

        if (instance.player == null) {
            instance.player = MediaPlayer.create(instance.context,
                    R.raw.alarm);
        }

        return instance;
    }

    final void restoreVolume() { // restore volume to original value
        if (savedVolume < 0 || audioManager == null) {
            return;
        }

        int vol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Only lowers, one step at a time, so a volume the user has since set below the saved
        // level is left as it is.
        while (vol > savedVolume) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_LOWER, 0);
            vol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
    }

    /** play the alarm.audio */
    public final void play() {
        playId++;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

        int vol = audioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC);
        int max = audioManager
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        savedVolume = vol;
        while (vol < max) { // set volume to max value
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_RAISE, 0);
            vol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }

        try {
            if (player == null) {
                // Falls back to the default ringtone when the bundled clip was released or could
                // not be created.
                player = MediaPlayer.create(
                        context,
                        RingtoneManager
                                .getDefaultUri(RingtoneManager.TYPE_RINGTONE));
            }

            if (player == null) {
                return;
            }

            // Stopping first lets prepare run again: a player from create is already prepared, and
            // preparing it in that state throws.
            player.stop();
            stopped = false;

            player.setLooping(true);
            player.prepare();
            player.start();

             new Thread(new StopTimeoutRunnable(this, playId)).start();
        } catch (Exception e) {
            e.printStackTrace();
        }

        player.setOnCompletionListener(new ReleaseOnCompletionListener(this));
        player.setOnErrorListener(new ReleaseOnErrorListener(this));
    }

    /** stop the audio. */
    public final void stop() { // method to stop music
        if (player == null || stopped) {
            return;
        }
        
        restoreVolume();

        player.stop();
        stopped = true;
    }
}
