/*
 * Save button of the login dialog: it copies the trimmed text from the two inputs and the checkbox
 * into the selected profile, persists it, then connects.
 */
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

    /**
     * The three views are held so their contents are read only when the button is pressed, not
     * when the listener is built.
     */
    VpnSaveListener(VpnListActivity vpnListActivity, EditText nameText, EditText addressText, CheckBox checkBox)
    {
        activity = vpnListActivity;
        nameInput = nameText;
        addressInput = addressText;
        this.checkBox = checkBox;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        activity.selectedItem.vpn.setUsername(nameInput.getText().toString().trim());
        // Despite its field name, addressInput supplies the password.
        activity.selectedItem.vpn.setPassword(addressInput.getText().toString().trim());
        activity.selectedItem.vpn.setRememberPassword(checkBox.isChecked());
        activity.connectionManager.saveProfile(activity.selectedItem.vpn);
        // The connect is attempted only after the profile has been saved with its new credentials.
        VpnListActivity.connectActive(activity);
    }
}
