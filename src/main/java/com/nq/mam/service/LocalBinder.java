/*
 * A Binder that holds the AppStatusSyncService it was created with, which callers reach through
 * the service field.
 */
package com.nq.mam.service;

import android.os.Binder;

/**
 * 一个自定义的Binder
 */
public final class LocalBinder extends Binder {
	final AppStatusSyncService service;
	
	public LocalBinder(AppStatusSyncService service) {
		this.service = service;
	}
}
