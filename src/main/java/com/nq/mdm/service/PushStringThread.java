/*
 * Drains the service's push command queue, polling one command at a time under pushLock and
 * handing each to PushCommandManager. The lock is not held while a command runs, so other threads
 * can enqueue meanwhile, and the thread ends once a poll finds the queue empty.
 */
package com.nq.mdm.service;

import com.nq.mdm.core.AppLogger;
import com.nq.mdm.push.PushCommandManager;

/**
 * push command处理线程
 */
final class PushStringThread extends Thread {
    final PushExecuteService service;

    private PushStringThread(PushExecuteService service) {
        this.service = service;
    }

    PushStringThread(PushExecuteService service, byte unused) {
        this(service);
    }

    @Override
    public final void run() {
        String command;
        synchronized (service.pushLock) {
            command = service.pushQueue.poll();
        }
        while (command != null) {
            AppLogger.debug("PushExecuteService", "处理push：" + command);
            PushCommandManager.getInstance(service.getApplicationContext()).executePush(command);
            synchronized (service.pushLock) {
                command = service.pushQueue.poll();
            }
        }
    }
}
