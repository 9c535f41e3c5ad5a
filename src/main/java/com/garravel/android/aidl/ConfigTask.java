/*
 * Variant of CommandTask that sends a RegisterRequest through configure instead of a command
 * string. MDMClientService.bindWithRegistration creates it, and AgentConnection runs it when the
 * agent connects.
 */
package com.garravel.android.aidl;

import android.os.IBinder;
import android.util.Log;

public final class ConfigTask extends CommandTask {

	RegisterRequest request = null;

	public ConfigTask(RegisterRequest registerRequest) {
		// The inherited command stays null because this execute never reads it.
		super(null);
		request = registerRequest;
	}

	public final synchronized boolean execute(IBinder binder) {

		synchronized (binder) {
			try {
				MDMAgentService medmAgentService = AgentServiceStub
						.asInterface(binder);

				ServiceResponse response = medmAgentService
						.configure(request);
				if (response == null)
					Log.d("MDM-TEST", "MDM Agent Config response : null");
				else {
					Log.d("MDM-TEST", "MDM Agent Config response : "
							+ response.getStatusCode() + ":"
							+ response.getMessage());
					if (response.getStatusCode() == 0) {
						Log.d("MDM-TEST", "Success");
						return true;
					}
				}
			} catch (Exception ex) {
				// Any Exception, not only RemoteException, ends up here and is logged, so execute
				// returns false.
				Log.d("MDM-TEST", "MDM Agent configuration exception:"
						+ ex.getMessage());
			}
		}

		return false;
	}

}
