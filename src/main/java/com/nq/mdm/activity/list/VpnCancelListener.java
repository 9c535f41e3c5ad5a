/*
 * When the VPN connection dialog is cancelled by the back key or an outside tap, writes
 * DISCONNECTED into that VPN's STATUS column. bindView in VpnListAdapter maps this status to an
 * unchecked, clickable toggle.
 */
package com.nq.mdm.activity.list;

import android.content.ContentValues;
import android.content.DialogInterface;

import com.nq.mdm.core.ConnectionState;
import com.nq.mdm.core.ProviderUris;

final class VpnCancelListener implements DialogInterface.OnCancelListener {
    final VpnListAdapter adapter;
    private final int vpnId;

    VpnCancelListener(final VpnListAdapter adapter, final int vpnId) {
        this.adapter = adapter;
        this.vpnId = vpnId;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        final ContentValues values = new ContentValues();
        values.put("STATUS", ConnectionState.DISCONNECTED.toString());
        // The where clause selects the single row whose _id equals vpnId.
        this.adapter.activity.getContentResolver().update(ProviderUris.vpnListUri, values, "_id=" + this.vpnId, null);
    }
}
