/*
 * Retries safe license registration every 30 seconds, reading settings before each attempt. The
 * loop ends when safe_license is empty, when safe_injected is true, both of which
 * MdmPlugInReceiver sets on success, or when the thread is interrupted during its sleep. The first
 * retry comes 30 seconds after start.
 */
package com.nq.mdm.knox.service;

import android.text.TextUtils;

import com.nq.mdm.knox.container.SafeUtil;

final class LicenseWatchThread extends Thread {

	final KnoxService service;

	LicenseWatchThread(KnoxService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		while (true) {
			try {
				sleep(30 * 1000);// 每30秒检查
			} catch (InterruptedException e) {
				e.printStackTrace();
				break;
			}
			String safeLic = service.settings.getString("safe_license");
			boolean safeLicenseInjected = service.settings.getBoolean("safe_injected", false);
			if (!TextUtils.isEmpty(safeLic) && !safeLicenseInjected) {
				SafeUtil.registerLicense(service.getApplicationContext(), safeLic);
			} else {
				break;
			}
		}
	}
}
