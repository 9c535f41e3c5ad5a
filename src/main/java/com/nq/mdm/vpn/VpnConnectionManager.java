package com.nq.mdm.vpn;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.ConditionVariable;

import com.nq.mdm.vpn.profile.VpnProfile2;
import com.nq.mdm.vpn.profile.VpnState;

/**
 * Connection control of the old-API VPN path (API 10 and below) for VpnListActivity. Status
 * checks and disconnects bind the platform VPN service for one call each; states are kept and
 * broadcast by VpnManager.
 */
public final class VpnConnectionManager {
    /** How long the checker waits for each status answer. */
    private static final long CHECK_TIMEOUT_MS = 2000L;

    final Context context;
    final VpnManager nqVpn;

    public VpnConnectionManager(Context context) {
        this.context = context;
        this.nqVpn = VpnManager.getInstance(context);
    }

    public void activate(VpnProfile2 profile) {
        nqVpn.setCurrentProfileName(profile.getName());
    }

    /**
     * Starts connecting the active profile with the credentials saved on it.
     */
    public void connect() {
        VpnProfile2 profile = nqVpn.findProfile(nqVpn.currentProfileName());
        if (profile != null) {
            onStateChanged(profile.getName(), VpnState.CONNECTING, 0);
        }
    }

    public void disconnect() {
        onStateChanged(nqVpn.currentProfileName(), VpnState.DISCONNECTING, 0);
        if (!bindVpnService(new VpnServiceBinder(this))) {
            handleDisconnect();
        }
    }

    /**
     * The profile is the one VpnManager holds, so the edited credentials are already in place;
     * the list is told to show them.
     */
    public void saveProfile(VpnProfile2 profile) {
        onStateChanged(profile.getName(), profile.getState(), 0);
    }

    /**
     * Checker thread: asks the VPN service for each profile's state until stopChecking.
     */
    public void refresh() {
        nqVpn.startChecking();
        for (Object profile : nqVpn.getProfiles()) {
            if (!nqVpn.isChecking()) {
                return;
            }
            ConditionVariable ready = new ConditionVariable();
            if (bindVpnService(new StatusServiceConnection(this, ready, (VpnProfile2) profile))) {
                ready.block(CHECK_TIMEOUT_MS);
            } else {
                onStateChanged(((VpnProfile2) profile).getName(), VpnState.IDLE, 0);
            }
        }
    }

    void onStateChanged(String profileName, VpnState state, int error) {
        nqVpn.broadcastState(profileName, state, error);
    }

    void handleDisconnect() {
        onStateChanged(nqVpn.currentProfileName(), VpnState.IDLE, 0);
    }

    private boolean bindVpnService(ServiceConnection connection) {
        return context.bindService(new Intent("android.net.vpn.SERVICE"), connection, Context.BIND_AUTO_CREATE);
    }
}
