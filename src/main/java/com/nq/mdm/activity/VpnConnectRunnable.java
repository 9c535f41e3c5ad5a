/*
 * Deferred call to VpnListActivity.updateState. The profile name and state are captured when the
 * runnable is built, so the update uses the values from when it was queued.
 */
package com.nq.mdm.activity;

import com.nq.mdm.vpn.profile.VpnState;

final class VpnConnectRunnable
    implements Runnable
{
    final VpnListActivity activity;
    private final int position;
    private final String profileName;
    private final VpnState state;

    VpnConnectRunnable(VpnListActivity vpnListActivity, String profileName, VpnState state, int position)
    {
        activity = vpnListActivity;
        this.profileName = profileName;
        this.state = state;
        this.position = position;
    }

    @Override
    public final void run()
    {
        VpnListActivity.updateState(activity, profileName, state);
    }
}
