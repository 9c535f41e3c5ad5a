/*
 * Runs an optional delay task and then an optional result task on its own thread, then posts one
 * Message with messageWhat to the handler. The message is sent even when a task throws. msg.obj
 * holds the result only when a result task is set.
 */
package com.nq.mdm.activity.helper;

import android.os.Handler;
import android.os.Message;

/**
 * A worker thread.
 * 
 */
public final class WorkerThread extends Thread {
    private Handler handler;

    private DelayTask delayTask; // delay task
    private int messageWhat; // the message what for handler
    private ResultTask resultTask = null; // result task

    private Callback errorCallback;

    /**
     * default constructor
     * 
     * @param delayTask the delay task
     * @param handler the handler be used to receive the working result.
     */
    public WorkerThread(DelayTask delayTask, Handler handler) {
        this.delayTask = delayTask;
        this.handler = handler;

        this.messageWhat = 0;
        this.errorCallback = null;
    }

    /**
     * create a delay(sleep) task.
     * 
     * @param interval sleep interval in milliseconds
     * @return a sleep task
     */
    public static DelayTask createSleepTask(long interval) {
        return new SleepTask(interval);
    }

    @Override
    public final void run() {
        Object result = null;

        try {
            if (delayTask != null) {
                delayTask.execute();
            }

            if (resultTask != null) {
                result = resultTask.compute();
            }
        } catch (Exception e) {
            // the stack trace is only printed when no error callback is set
            if (errorCallback == null) {
                e.printStackTrace();
            }
        }

        // Message.obtain reuses a pooled message instead of allocating a new one.
        Message msg = Message.obtain();
        msg.what = messageWhat;
        if (resultTask != null) {
            msg.obj = result;
        }

        // With no handler, the result is dropped.
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }
}
