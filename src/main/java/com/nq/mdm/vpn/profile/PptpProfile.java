package com.nq.mdm.vpn.profile;

import android.content.Context;

/**
 * A PPTP profile; it adds whether MPPE encryption is asked for.
 */
public class PptpProfile extends BaseVpnProfile {
    private boolean mppeEnabled;

    public PptpProfile(Context context) {
    }

    public void setMppeEnabled(boolean mppeEnabled) {
        this.mppeEnabled = mppeEnabled;
    }
}
