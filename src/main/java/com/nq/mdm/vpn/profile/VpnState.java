package com.nq.mdm.vpn.profile;

/**
 * Connection state of a VPN profile, as the "vpn.connectivity" broadcast carries it by name.
 */
public enum VpnState {
    IDLE, CONNECTING, DISCONNECTING, CONNECTED;

    /**
     * IDLE and CONNECTED are stable; CONNECTING and DISCONNECTING are on the way to one of them.
     */
    public boolean isStable() {
        return this == IDLE || this == CONNECTED;
    }
}
