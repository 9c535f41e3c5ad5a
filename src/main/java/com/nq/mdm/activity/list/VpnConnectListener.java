/*
 * Runs when Connect is pressed in the credentials dialog. It stores the status, remember flag,
 * user name and password on the VPN's row, then builds a VpnProfile from the row's server and type
 * plus the typed credentials. The profile is passed to the MDM service. If that call throws, a
 * toast is shown and the row is set back to DISCONNECTED, undoing the status written first.
 */
package com.nq.mdm.activity.list;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.nq.mdm.R;
import com.nq.mdm.core.ConnectionState;
import com.nq.mdm.core.ProviderUris;
import com.nq.mdm.vpn2.VpnProfile;
import com.nq.mdm.vpn2.VpnServerUtil;

final class VpnConnectListener implements DialogInterface.OnClickListener {
    final VpnListAdapter adapter;
    private final CheckBox remember;
    private final EditText userName;
    private final EditText password;
    private final int vpnId;
    private final String server;
    private final String type;

    VpnConnectListener(final VpnListAdapter adapter, final CheckBox remember, final EditText userName, final EditText password, final int vpnId, final String type, final String server) {
        this.adapter = adapter;
        this.remember = remember;
        this.userName = userName;
        this.password = password;
        this.vpnId = vpnId;
        this.type = type;
        this.server = server;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        final ContentValues values = new ContentValues();
        // CONNECTED is written before the service call is made. The catch block below is what
        // reverts it.
        values.put("STATUS", ConnectionState.CONNECTED.toString());
        // A checked box is stored as "1", the value VpnToggleClickListener tests to prefill the
        // dialog next time. The user name and password are saved whether or not the box is
        // checked.
        values.put("REMEMBER_PWD", this.remember.isChecked() ? "1" : "0");
        values.put("USER_NAME", this.userName.getText().toString());
        values.put("PWD", this.password.getText().toString());
        this.adapter.activity.getContentResolver().update(ProviderUris.vpnListUri, values, "_id=" + this.vpnId, null);
        // The profile id is the current time in milliseconds, written in hex. For example, 1000000
        // ms gives "f4240".
        final VpnProfile profile = new VpnProfile(Long.toHexString(System.currentTimeMillis()));
        profile.enabled = true;
        // type is the TYPE string read from the row, which VpnServerUtil.parseType converts for
        // the profile.
        profile.type = VpnServerUtil.parseType(this.type);
        profile.name = this.userName.getText().toString();
        profile.server = this.server;
        profile.username = this.userName.getText().toString();
        profile.password = this.password.getText().toString();
        profile.flags = 0;
        try {
            // Any exception, whether from getMdmService or from applyVpnProfile, takes the
            // rollback path.
            this.adapter.app.getMdmService().applyVpnProfile(profile);
            com.nq.mdm.core.AppLogger.debug("VpnListCursorAdapter", "VPN连接请求已发送");
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this.adapter.activity, this.adapter.activity.getString(R.string.vpn_connect_error), Toast.LENGTH_SHORT).show();
            final ContentValues values2 = new ContentValues();
            values2.put("STATUS", ConnectionState.DISCONNECTED.toString());
            this.adapter.activity.getContentResolver().update(ProviderUris.vpnListUri, values2, "_id=" + this.vpnId, null);
        }
    }
}
