/*
 * Public-field holder for one application record with its package, version, size, state flags and
 * retry counters; the constructor makes both item lists exist so callers can add to them without
 * null checks.
 */
package com.nq.mdm.request;

import java.util.ArrayList;
import java.util.List;

/** 应用信息项 */
public final class AppInfoItem {
    public String packageName = null;
    public String name = null;
    public String versionName = null;
    public int versionCode;
    public long size;
    public String address = null;
    public String content = null;
    public String url = null;
    public String extra = null;
    public boolean enabled = false;
    public boolean success = false;
    public boolean finished = false;
    public String message = null;
    public long lastTime;
    public int count;
    public boolean needRetry = false;
    /**
     * Raw lists, so the compiler does not enforce the element type.
     */
    public List pendingItems = null;
    public List failedItems = null;

	public AppInfoItem() {
		pendingItems = new ArrayList();
		failedItems = new ArrayList();
	}
}
