/*
 * Works as a one-shot binding that asks the VPN service to disconnect through its binder and then
 * unbinds. If that call throws, or the service connection drops, it falls back to the owner's
 * handleDisconnect.
 */
package com.nq.mdm.vpn;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

/**
 * ServiceConnection implementation to disconnect VPN on callback
 */
final class VpnServiceBinder implements ServiceConnection {

    final VpnConnectionManager owner;

    VpnServiceBinder(VpnConnectionManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onServiceConnected(ComponentName component, IBinder binder) {
        try {
            this.owner.nqVpn.disconnect(binder);
        } catch (Exception e) {
            Log.e("xink", "disconnect()", e);
            owner.handleDisconnect();
        } finally {
            // Runs in finally so the binding is released even after a failed disconnect.
            owner.context.unbindService(this);
        }
    }

    // 服务断开后
    // called when service disconnected
    @Override
    public final void onServiceDisconnected(ComponentName component) {
        Log.e("xink", "onServiceDisconnected");
        owner.handleDisconnect();
    }
}
