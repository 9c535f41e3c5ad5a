/*
 * Frees the alarm's MediaPlayer when it reports an error and clears AlarmPlayer.player, so the
 * next play builds a new one. Returning false tells MediaPlayer the error was not handled, which
 * makes it call the completion listener as well.
 */
package com.nq.mdm.activity.helper;

import android.media.MediaPlayer;

/**
     * ReleaseOnErrorListener.
     * 
     */
    final class ReleaseOnErrorListener implements MediaPlayer.OnErrorListener {
        final AlarmPlayer alarm;

        ReleaseOnErrorListener(AlarmPlayer alarm) {
            this.alarm = alarm;
        }

        @Override
        public final boolean onError(MediaPlayer mp, int what, int extra) {
            try {
                alarm.player.release();
                // a released player cannot be stopped or played again: the next alarm makes a new one
                alarm.player = null;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return false;
        }
    }
