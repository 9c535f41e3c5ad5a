/*
 * Process-wide singleton that owns at most one MonitorThread. setContext keeps only the first
 * Context given, and start does nothing until one is set. Starting again first stops and joins the
 * previous thread, so two monitors never run together. stop quits the thread's Looper and drops
 * the reference.
 */
package com.nq.mdm.policy;

import android.content.Context;

import com.nq.mdm.core.AppLogger;

/**
 * TopActivityMonitor——监控topActivity，在密码为非法时，检查topActivity是否为设置界面。
 *
 */
public final class TopActivityMonitor {

	private static TopActivityMonitor instance = null;
	private MonitorThread monitorThread = null;
	Context context = null;

	public static synchronized TopActivityMonitor getInstance() {
		if (instance == null)
			instance = new TopActivityMonitor();
		return instance;
	}

	public final synchronized void setContext(Context context) {
		if (this.context == null) {
			this.context = context;
		}
	}
	
	public final synchronized void start() {
		AppLogger.debug("TopActivityMonitor", "run");
		if (context != null) {
            if (monitorThread != null)
            	stop();
            monitorThread = new MonitorThread(this);
            monitorThread.start();
		}  
	}

	public final synchronized void stop() {
		AppLogger.debug("TopActivityMonitor", "stop");
		if (monitorThread != null) {
			monitorThread.stopLooper();
			monitorThread = null;
		}
	}
}
