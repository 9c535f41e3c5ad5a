/*
 * Runs posted Runnables in order on one lazily started HandlerThread named operator_thread, shared
 * process-wide and never quit.
 */
package com.nq.mdm.util;

import android.os.Handler;
import android.os.HandlerThread;

public final class BackgroundRunner
{

    private static HandlerThread handlerThread;
    private static volatile Handler handler;
    private static boolean started = false;

    public static void post(Runnable r)
    {
        postOnWorker(r);
    }

    /**
     * Synchronized so concurrent first calls start just one thread and set handler before it is
     * used.
     */
    private synchronized static void postOnWorker(final Runnable r) {
        if (!started) {
            started = true;
            handlerThread = new HandlerThread("operator_thread");
            handlerThread.start();

            handler = new Handler(handlerThread.getLooper());
        }
        handler.postDelayed(r, 0);
    }
}
