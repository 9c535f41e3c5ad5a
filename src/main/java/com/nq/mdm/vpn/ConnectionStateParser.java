package com.nq.mdm.vpn;

import android.content.Intent;

import com.nq.mdm.vpn.profile.VpnState;

import java.io.Serializable;

/**
 * Utility class to extract the Vpn state from an Intent
 */
public final class ConnectionStateParser {

    public static VpnState parseConnectionState(Intent intent) {
        Serializable extra = intent.getSerializableExtra("connection_state");
        // 如果没有连接状态信息，则当作空闲状态
        // if there is no connection status returned, then return IDLE
        VpnState state = VpnState.IDLE;
        if (extra != null) {
            // Throws IllegalArgumentException if the extra's text is not the name of a VpnState
            // constant.
            state = VpnState.valueOf(extra.toString());
        }

        return state;
    }

}
