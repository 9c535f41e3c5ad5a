/*
 * Wraps connectionManager.refresh() in a Runnable so it can be posted or run on another thread.
 */
package com.nq.mdm.activity;

final class VpnListRefreshRunnable
    implements Runnable
{
    final VpnListActivity activity;
    VpnListRefreshRunnable(VpnListActivity vpnListActivity)
    {
        activity = vpnListActivity;
    }

    @Override
    public final void run()
    {
        activity.connectionManager.refresh();
    }
}
