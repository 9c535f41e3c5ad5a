/*
 * Stops the alarm 30 seconds after a play, restoring the volume first. It does nothing if playback
 * was already stopped or the player was released. If a newer play has changed playId, it also
 * leaves that newer playback running.
 */
package com.nq.mdm.activity.helper;

/**
     * StopTimeoutRunnable.
     * 
     */
    final class StopTimeoutRunnable implements Runnable {
        final AlarmPlayer alarm;
        private int playId;

        public StopTimeoutRunnable(AlarmPlayer alarm, int playId) {
            this.alarm = alarm;
            this.playId = playId;
        }

        @Override
        public final void run() {
            try {
                Thread.sleep(30 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (alarm.player != null && !alarm.stopped) {
                if (playId != alarm.playId) {
                    return;
                }

                alarm.restoreVolume();
                alarm.player.stop();
                alarm.stopped = true;
            }
        }
    }
