/*
 * Posted work that tells the list adapter its data changed; it touches list views, so it belongs
 * on the UI thread.
 */
package com.nq.mdm.activity;

final class VpnAdapterRefreshRunnable
  implements Runnable
{
  final VpnListActivity activity;

  VpnAdapterRefreshRunnable(VpnListActivity vpnListActivity)
  {
    this.activity = vpnListActivity;
  }

  @Override
  public final void run()
  {
    this.activity.adapter.notifyDataSetChanged();
  }
}
