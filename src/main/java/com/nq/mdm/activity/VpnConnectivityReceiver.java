/*
 * Forwards only the vpn.connectivity action, with the whole intent, to
 * VpnListActivity.onVpnConnectivity. Any other intent is logged at debug level under the xink tag
 * and dropped.
 */
package com.nq.mdm.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class VpnConnectivityReceiver extends BroadcastReceiver {

    final VpnListActivity activity;

    VpnConnectivityReceiver(VpnListActivity vpnListActivity)
    {
        activity = vpnListActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        // Calling equals on the constant keeps a null action on the ignore branch instead of
        // throwing.
        if("vpn.connectivity".equals(intent.getAction()))
        {
            VpnListActivity.onVpnConnectivity(activity, intent);
        } else
        {
            Log.d("xink", (new StringBuilder("VPNSettings receiver ignores intent:")).append(intent).toString());
        }
    }
}
