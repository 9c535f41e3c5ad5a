/*
 * Blocks the calling thread for a fixed number of milliseconds when used as a DelayTask. An
 * interruption ends the wait early and is only printed.
 */
package com.nq.mdm.activity.helper;

/**
     * SleepTask.
     * 
     */
    final class SleepTask implements DelayTask {
        private long delayMillis;

        public SleepTask(long interval) {
            this.delayMillis = interval;
        }

        @Override
        public final void execute() {
            try {
                Thread.sleep(this.delayMillis);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
