/*
 * One status code waiting to be sent for an app id, kept per app in pendingSyncQueues.
 */
package com.nq.mam.service;

/**
 * 表示同步队列中的一个任务
 */
final class StatusEntry {
	final AppStatusSyncService service;
	public String appId;
	public int status;

	public StatusEntry(AppStatusSyncService service, String appId, int status) {
		this.service = service;
		this.appId = appId;
		this.status = status;
	}
}
