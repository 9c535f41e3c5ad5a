package com.nq.mdm.util;

import android.util.Log;

/**
 * Wakes the thread waiting on BroadcastState.lock if broadcast broadcastId is still pending after
 * 10 seconds.
 */
final class BroadcastTimeoutThread extends Thread {

	private int broadcastId;

	public BroadcastTimeoutThread(int broadcastId) {
		this.broadcastId = broadcastId;
	}

	@Override
	public final void run() {

		// Wait, then notify the waiting thread
		try {
			sleep(10000);
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}
		synchronized (BroadcastState.lock) {
			// A waiter for a later broadcast is never woken by this thread.
			if (BroadcastState.active && broadcastId == BroadcastState.currentId) {
				// Still active and is for the broadcast we are waiting for
				Log.d("FormatUtil", "\u7b49\u5f85\u5378\u8f7d\u5e7f\u64ad\u8d85\u65f6\uff01");
				BroadcastState.lock.notify();
			}
		}
	}
}
