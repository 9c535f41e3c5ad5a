/*
 * Holds one pending CommandTask until the agent service connects, then runs it once on the
 * delivered binder. The binder is kept while connected and cleared on disconnect.
 */
package com.garravel.android.aidl;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public final class AgentConnection implements ServiceConnection {

	CommandTask pendingCommand = null;
	IBinder binder = null;

	public AgentConnection(CommandTask commandTask) {
		pendingCommand = commandTask;
	}

	public final void onServiceConnected(ComponentName name, IBinder s) {
		binder = s;

		if (pendingCommand != null) {
			CommandTask commandTask = pendingCommand;
			// Clearing the field before executing stops a later reconnect of this connection from
			// running the same task again.
			pendingCommand = null;
			commandTask.execute(binder);
		}
	}

	public final void onServiceDisconnected(ComponentName name) {
		binder = null;
	}

}
