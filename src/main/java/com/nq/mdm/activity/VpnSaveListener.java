package com.nq.mdm.activity;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;

final class VpnSaveListener implements DialogInterface.OnClickListener
{
    final VpnListActivity activity;
    private final CheckBox checkBox;
    private final EditText addressInput;
    private final EditText nameInput;

    VpnSaveListener(VpnListActivity vpnlistactivity, EditText nameText, EditText addressText, CheckBox checkbox)
    {
        activity = vpnlistactivity;
        nameInput = nameText;
        addressInput = addressText;
        checkBox = checkbox;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        activity.selectedItem.vpn.setUsername(nameInput.getText().toString().trim());
        activity.selectedItem.vpn.setPassword(addressInput.getText().toString().trim());
        activity.selectedItem.vpn.setRememberPassword(checkBox.isChecked());
        activity.connectionManager.saveProfile(activity.selectedItem.vpn);
        VpnListActivity.connectActive(activity);
    }
}
