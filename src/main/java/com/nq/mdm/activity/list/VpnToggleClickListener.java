/*
 * Reacts to a tap on a VPN row's toggle. The toggle has already flipped when onClick runs, so
 * checked means connect and unchecked means disconnect. Connecting reads the row, shows a
 * credentials dialog (prefilled when the remember flag is set), and hands off to
 * VpnConnectListener or VpnCancelListener. Disconnecting writes DISCONNECTED and calls the MDM
 * service's clearPackage. If bindMdmService returns false, no row is changed and the toggle is
 * unchecked 500 ms later.
 */
package com.nq.mdm.activity.list;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.nq.mdm.R;
import com.nq.mdm.core.AppLogger;
import com.nq.mdm.core.ConnectionState;
import com.nq.mdm.core.ProviderUris;
import com.nq.mdm.core.StatsTracker;

final class VpnToggleClickListener implements View.OnClickListener {
    final VpnListAdapter adapter;
    private final TextView idView;
    private final ToggleButton toggle;

    VpnToggleClickListener(final VpnListAdapter adapter, final ToggleButton toggle, final TextView idView) {
        this.adapter = adapter;
        this.toggle = toggle;
        this.idView = idView;
    }

    @Override
    public final void onClick(final View v) {
        // CompoundButton.performClick toggles the checked state before invoking the click
        // listener, so this is the new state.
        final boolean state = this.toggle.isChecked();
        if (this.adapter.app.bindMdmService()) {
            if (state) {
                StatsTracker.trackEventWithLabel(this.adapter.activity, "click_vpn", "connect");
                // The id text comes from the row's _id column. Non-numeric text would make
                // parseInt throw NumberFormatException.
                final int id = Integer.parseInt(this.idView.getText().toString());
                // The projection order fixes the indices 0 to 5 read below.
                final Cursor c = this.adapter.activity.getContentResolver().query(ProviderUris.vpnListUri, new String[] { "NAME", "SERVER", "TYPE", "USER_NAME", "PWD", "REMEMBER_PWD" }, "_id=" + id, null, null);
                if (c != null) {
                    if (c.moveToFirst()) {
                        boolean rememberPwd = false;
                        final String name = c.getString(0);
                        final String server = c.getString(1);
                        final String type = c.getString(2);
                        final String userName = c.getString(3);
                        final String pwd = c.getString(4);
                        final String remember = c.getString(5);
                        final View dialogView = LayoutInflater.from(this.adapter.activity).inflate(R.layout.dialog_user_pwd, null);
                        final EditText usernameView = (EditText) dialogView.findViewById(R.id.username);
                        final EditText pwdView = (EditText) dialogView.findViewById(R.id.userpwd);
                        final CheckBox rememberPwdView = (CheckBox) dialogView.findViewById(R.id.rememberPwd);
                        // Only "1" counts as remembered. Otherwise both fields start empty and the
                        // box is unchecked.
                        if ("1".equals(remember)) {
                            rememberPwd = true;
                            usernameView.setText(userName);
                            pwdView.setText(pwd);
                        }
                        rememberPwdView.setChecked(rememberPwd);
                        // There is no negative button. The back key or an outside tap cancels the
                        // dialog and fires VpnCancelListener, while pressing Connect dismisses it
                        // without a cancel.
                        final AlertDialog dialog = new AlertDialog.Builder(this.adapter.activity).setTitle(this.adapter.activity.getString(R.string.connect_to, name)).setView(dialogView)
                                .setPositiveButton(R.string.connect, new VpnConnectListener(this.adapter, rememberPwdView, usernameView, pwdView, id, type, server)).create();
                        dialog.setOnCancelListener(new VpnCancelListener(this.adapter, id));
                        dialog.show();
                    } else {
                        AppLogger.error("VpnListCursorAdapter", "找不到对应的vpn数据");
                    }
                    // The cursor is closed whether or not a row was found.
                    c.close();
                } else {
                    AppLogger.error("VpnListCursorAdapter", "找不到对应的vpn数据");
                }
            } else {
                StatsTracker.trackEventWithLabel(this.adapter.activity, "click_vpn", "disconnect");
                final ContentValues values = new ContentValues();
                values.put("STATUS", ConnectionState.DISCONNECTED.toString());
                // The row is selected by the _id text taken straight from the id view.
                this.adapter.activity.getContentResolver().update(ProviderUris.vpnListUri, values, "_id=" + this.idView.getText().toString(), null);
                try {
                    this.adapter.app.getMdmService().clearPackage(null);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this.adapter.activity, this.adapter.activity.getString(R.string.vpn_disconnect_error), Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            // The toast is shown only when the user tried to connect. An attempted disconnect is
            // silently undone.
            if (state) {
                Toast.makeText(this.adapter.activity, adapter.activity.getString(R.string.need_mdm_admin), Toast.LENGTH_SHORT).show();
            }
            // The 500 ms delay lets the user see the toggle flip before it reverts. When the tap
            // already unchecked it, setChecked(false) changes nothing.
            this.adapter.handler.postDelayed(new ToggleResetRunnable(this, this.toggle), 500L);
        }
    }
}
