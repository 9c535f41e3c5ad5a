package com.nq.mdm.activity;

import android.content.DialogInterface;

final class VpnListDismissListener
    implements DialogInterface.OnDismissListener
{
    final VpnListActivity activity;
    VpnListDismissListener(VpnListActivity vpnlistactivity)
    {
        activity = vpnlistactivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialoginterface)
    {
        activity.refreshUi();
    }
}
