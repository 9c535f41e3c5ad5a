package com.nq.mdm.activity;

final class VpnListRefreshRunnable
    implements Runnable
{
    final VpnListActivity activity;
    VpnListRefreshRunnable(VpnListActivity vpnlistactivity)
    {
        activity = vpnlistactivity;
    }

    @Override
    public final void run()
    {
        activity.connectionManager.refresh();
    }
}
