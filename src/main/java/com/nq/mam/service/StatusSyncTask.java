/*
 * Sends one app id's queued statuses to the server one at a time, in queue order, through
 * AppStatusSyncService.syncStatus and the inherited downloader. A failed send of status 9, 7, 4 or
 * 10 is retried once after three seconds. Other failures, and a second failure, are dropped, and
 * the next entry is taken. The thread drains its queue until next() finds it empty, then
 * unregisters itself.
 */
package com.nq.mam.service;

import com.nq.mam.transfer.DownloadThread;
import com.nq.mdm.core.AppLogger;

import java.util.Queue;

/**
 * 一个特定APK的状态同步线程，负责与服务器同步状态
 */
final class StatusSyncTask extends DownloadThread {

	final AppStatusSyncService service;
	
	private String appId;

	public StatusSyncTask(AppStatusSyncService service, String appId) {
		super(service.getApplicationContext());
		this.service = service;
		this.appId = appId;
	}

	@Override
	public final void run() {

		// The queue is looked up once, so it must already be in pendingSyncQueues when the thread
		// starts; next() then polls it under queueLock.
		Queue<StatusEntry> queue = this.service.pendingSyncQueues.get(this.appId);

		StatusEntry entry = null;
		int tries = 1;

		entry = next(queue);

		while (entry != null) {
			boolean success = AppStatusSyncService.syncStatus(this.service, this.downloader, this.appId, entry);
			// tries counts the sends of the current entry. For example, status 4 fails, tries
			// becomes 2, and the same entry is sent again after the sleep; a second failure fails
			// tries < 2, so the loop moves on and resets tries to 1.
			if (!success && tries < 2 && (entry.status == 9 || entry.status == 7 || entry.status == 4 || entry.status == 10)) {
				tries++;
				// 3秒钟后再试一次
				AppLogger.debug("AppStatusSyncService", "状态同步失败，等待3秒后重试");
				try {
					Thread.sleep(3000L);
				} catch (InterruptedException e) {
					// An interrupt is only logged, and the retry goes ahead at once.
					e.printStackTrace();
				}
			} else {
				entry = next(queue);
				tries = 1;
			}
		}
	}

	/**
	 * The next entry; with none left, this thread leaves the service in the same step, so a status
	 * queued meanwhile finds either this thread still polling or no thread and starts one.
	 */
	private StatusEntry next(Queue<StatusEntry> queue) {
		synchronized (this.service.queueLock) {
			StatusEntry entry = queue.poll();
			if (entry == null) {
				this.service.pendingSyncQueues.remove(this.appId);
				this.service.syncThreads.remove(this.appId);

				// The service stops only when no app has a queue or thread left, so another app's
				// sync keeps it alive.
				if ((this.service.pendingSyncQueues.size() == 0) && (this.service.syncThreads.size() == 0)) {
					AppLogger.debug("AppStatusSyncService", "所有队列均已处理完，停止服务");
					this.service.stopSelf();
				}
			}
			return entry;
		}
	}
}
