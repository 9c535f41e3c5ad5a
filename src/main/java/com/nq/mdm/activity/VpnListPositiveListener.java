package com.nq.mdm.activity;

import android.content.DialogInterface;

final class VpnListPositiveListener
    implements DialogInterface.OnClickListener
{
    final VpnListActivity activity;
    VpnListPositiveListener(VpnListActivity vpnlistactivity)
    {
        activity = vpnlistactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        activity.refreshUi();
    }
}
