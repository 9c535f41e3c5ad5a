package com.nq.mdm.vpn.profile;

import android.content.Context;

/**
 * An L2TP profile; it adds nothing to BaseVpnProfile.
 */
public class L2tpProfile extends BaseVpnProfile {
    public L2tpProfile(Context context) {
    }
}
