package com.nq.mdm.vpn;

/**
 * Keep-alive of the old-API VPN path; HeartbeatTask logs its ping output under this tag.
 */
final class KeepAlive {
    static final String TAG = "KeepAlive";
}
