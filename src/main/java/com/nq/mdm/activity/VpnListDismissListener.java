/*
 * Refreshes the VPN list UI each time the attached dialog is dismissed, whichever way the
 * dismissal happened.
 */
package com.nq.mdm.activity;

import android.content.DialogInterface;

final class VpnListDismissListener
    implements DialogInterface.OnDismissListener
{
    final VpnListActivity activity;
    VpnListDismissListener(VpnListActivity vpnListActivity)
    {
        activity = vpnListActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog)
    {
        activity.refreshUi();
    }
}
