/*
 * Reports one container status, fixed at construction, through KnoxManager from a background
 * thread; KnoxService passes the status it has just read from KnoxManager.
 */
package com.nq.mdm.knox.service;

import com.nq.mdm.knox.container.KnoxManager;

final class LicenseInjectThread extends Thread {

	private final int licenseStatus;
	final KnoxService service;
	
	LicenseInjectThread(KnoxService service,int licenseStatus) {
		this.service = service;
		this.licenseStatus = licenseStatus;
	}
	
	@Override
	public final void run() {
		KnoxManager.reportContainerStatus(service.getApplicationContext(),licenseStatus);
	}
}
