package com.nq.mdm.activity;

import com.nq.mdm.vpn.profile.VpnState;

final class VpnConnectRunnable
    implements Runnable
{
    final VpnListActivity activity;
    private final int position;
    private final String profileName;
    private final VpnState state;

    VpnConnectRunnable(VpnListActivity vpnlistactivity, String s, VpnState vpnstate, int i)
    {
        activity = vpnlistactivity;
        profileName = s;
        state = vpnstate;
        position = i;
    }

    @Override
    public final void run()
    {
        VpnListActivity.updateState(activity, profileName, state);
    }
}
