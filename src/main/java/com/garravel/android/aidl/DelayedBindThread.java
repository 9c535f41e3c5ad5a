/*
 * Waits about one second, then asks MDMClientService to bind to the registered agent and send
 * clientName as a command. An interrupt only ends the wait early.
 */
package com.garravel.android.aidl;

final class DelayedBindThread extends Thread {

	final ClientServiceImpl owner;

	DelayedBindThread(ClientServiceImpl clientServiceImpl) {
		owner = clientServiceImpl;
	}

	public final void run() {
		try {
			sleep(1000);
		} catch (InterruptedException e) {

		}

		MDMClientService.sendCommand(owner.service.getApplicationContext(), MDMClientService.clientName);
	}
}
