/*
 * Frees the alarm's MediaPlayer when playback completes and clears AlarmPlayer.player, so the next
 * play or getInstance creates a new one. Any exception from release is printed and ignored.
 */
package com.nq.mdm.activity.helper;

import android.media.MediaPlayer;

/**
     * ReleaseOnCompletionListener.
     * 
     */
    final class ReleaseOnCompletionListener implements MediaPlayer.OnCompletionListener {
        final AlarmPlayer alarm;

        ReleaseOnCompletionListener(AlarmPlayer alarm) {
            this.alarm = alarm;
        }

        @Override
        public final void onCompletion(MediaPlayer mp) {
            try {
                alarm.player.release();
                // a released player cannot be stopped or played again: the next alarm makes a new one
                alarm.player = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
