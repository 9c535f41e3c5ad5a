/*
 * Dialog button handler that only calls refreshUi on the VPN list; the dialog and the button index
 * are ignored.
 */
package com.nq.mdm.activity;

import android.content.DialogInterface;

final class VpnListPositiveListener
    implements DialogInterface.OnClickListener
{
    final VpnListActivity activity;
    VpnListPositiveListener(VpnListActivity vpnListActivity)
    {
        activity = vpnListActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        activity.refreshUi();
    }
}
