/*
 * Sends one command string to the agent over a bound binder and reports whether the agent answered
 * with status code 0. AgentConnection calls execute once the service connects.
 */
package com.garravel.android.aidl;

import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

public class CommandTask {

	String command = null;

	public CommandTask(String command) {
		this.command = command;
	}

	public boolean execute(IBinder binder) {

		// Locking on the binder makes tasks that share the same binder object run one at a time;
		// ConfigTask takes the same lock.
		synchronized (binder) {
			try {
				MDMAgentService medmAgentService = AgentServiceStub
						.asInterface(binder);
				ServiceResponse response = medmAgentService.runCommand(command);
				if (response == null)
					Log.d("MDM-TEST", "MDM Agent command response : null");
				else {
					Log.d("MDM-TEST", "MDM Agent command response : "
							+ response.getStatusCode() + ":"
							+ response.getMessage());
					if (response.getStatusCode() == 0) {
						Log.d("MDM-TEST", "Success");
						return true;
					}
				}
			} catch (RemoteException ex) {
				Log.d("MDM-TEST", "MDM Agent command exception:"
						+ ex.getMessage());
			}
		}

		// False covers a null response, a non-zero status and a RemoteException.
		return false;
	}
}
