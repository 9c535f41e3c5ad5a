/*
 * Gives bound clients the AppDownloadService instance it was created with.
 */
package com.nq.mam.service;

import android.os.Binder;

/**
 * 下载绑定
 *
 */
public final class DownloadBinder extends Binder {
	final AppDownloadService service;
	public DownloadBinder(AppDownloadService service) {
		super();
		this.service = service;
	}
	public final AppDownloadService getService() {
		return service;
	}
}
