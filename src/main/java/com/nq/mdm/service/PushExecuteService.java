package com.nq.mdm.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Runs pushed commands and sends their results back, each queue drained by its own thread.
 * Action 1 queues the command string "msg" for PushStringThread; action 2 queues the result
 * (flowNum, cmd, result) for PushResultThread, which keeps it queued until the server takes it.
 */
public class PushExecuteService extends Service {
	final Object pushLock = new Object();
	final Queue<String> pushQueue = new LinkedList<String>();
	final Object feedbackLock = new Object();
	final Queue<PushResult> feedbackQueue = new LinkedList<PushResult>();
	private Thread pushThread;
	private Thread feedbackThread;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		int action = intent == null ? 0 : intent.getIntExtra("action", 0);
		if (action == 1) {
			synchronized (pushLock) {
				pushQueue.offer(intent.getStringExtra("msg"));
				if (pushThread == null || !pushThread.isAlive()) {
					pushThread = new PushStringThread(this, (byte) 0);
					pushThread.start();
				}
			}
		} else if (action == 2) {
			PushResult pushResult = new PushResult();
			pushResult.flowNum = intent.getStringExtra("flowNum");
			pushResult.cmd = intent.getIntExtra("cmd", 0);
			pushResult.result = intent.getIntExtra("result", 0);
			synchronized (feedbackLock) {
				feedbackQueue.offer(pushResult);
				if (feedbackThread == null || !feedbackThread.isAlive()) {
					feedbackThread = new PushResultThread(this, (byte) 0);
					feedbackThread.start();
				}
			}
		}
		return START_STICKY;
	}
}
