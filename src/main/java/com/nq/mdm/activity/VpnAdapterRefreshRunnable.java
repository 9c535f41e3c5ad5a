package com.nq.mdm.activity;

final class VpnAdapterRefreshRunnable
  implements Runnable
{
  final VpnListActivity activity;

  VpnAdapterRefreshRunnable(VpnListActivity vpnlistactivity)
  {
    this.activity = vpnlistactivity;
  }

  @Override
  public final void run()
  {
    this.activity.adapter.notifyDataSetChanged();
  }
}
