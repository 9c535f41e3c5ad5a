/*
 * Works as a one-shot binding that asks the VPN service for one profile's status. On connect it
 * opens the condition variable, calls checkStatus with the binder and unbinds. If the check throws
 * or the service disconnects, it reports the profile as IDLE.
 */
package com.nq.mdm.vpn;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.ConditionVariable;
import android.os.IBinder;
import android.util.Log;

import com.nq.mdm.vpn.profile.VpnProfile2;
import com.nq.mdm.vpn.profile.VpnState;

/**
 * ServiceConnection implementation to check the status on callback
 */
final class StatusServiceConnection implements ServiceConnection {

    final VpnConnectionManager owner;
    private final ConditionVariable ready;
    private final VpnProfile2 settings;

    StatusServiceConnection(VpnConnectionManager owner, ConditionVariable ready,
            VpnProfile2 settings) {
        this.owner = owner;
        this.ready = ready;
        this.settings = settings;
    }

    // 连接到vpn服务后
    // called when the vpn service is connected
	@Override
	public final synchronized void onServiceConnected(ComponentName componentName,
												IBinder nqVpnService) {
		// Opened before the check so a thread waiting on ready is released even if checkStatus
		// throws.
		this.ready.open();
		try {
			this.owner.nqVpn.checkStatus(nqVpnService, this.settings);
		} catch (Exception e) {
			Log.e("xink", "checkStatus()", e);
			this.owner.onStateChanged(this.settings.getName(), VpnState.IDLE, 0);
		}  finally {
			// Unbinding in finally releases the binding whether or not the check succeeded.
			this.owner.context.unbindService(this);
		}
    }

	@Override
	public final void onServiceDisconnected(ComponentName component) {
		this.ready.open();
		this.owner.onStateChanged(this.settings.getName(), VpnState.IDLE, 0);
		this.owner.context.unbindService(this);
	}
}
