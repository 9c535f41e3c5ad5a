/*
 * Per-profile check-change handler held by each list row. It keeps its own checked flag and reacts
 * to a radio button by selecting the profile. A toggle button also logs a stats event and then
 * either shows the login dialog or disconnects.
 */
package com.nq.mdm.activity;

import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.ToggleButton;

import com.nq.mdm.core.StatsTracker;
import com.nq.mdm.vpn.profile.VpnProfile2;

final class VpnToggleListener implements CompoundButton.OnCheckedChangeListener
{
    final VpnListActivity activity;
    boolean checked;
    /**
     * The profile this row controls; it must be set before binding or toString, since both call
     * methods on it.
     */
    VpnProfile2 vpn;
    
    VpnToggleListener(VpnListActivity vpnListActivity)
    {
        activity = vpnListActivity;
    }

    private void applyChecked(boolean isChecked)
    {
        // A repeated event with an unchanged value is ignored. Only a change to true selects this
        // item, and unchecking never deselects it.
        if(checked == isChecked)
            return;
        checked = isChecked;
        if(checked)
            VpnListActivity.selectItem(activity, this);
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        if((buttonView instanceof RadioButton))
        {
            applyChecked(isChecked);
            return;
        }
        // Buttons that are neither radio nor toggle buttons fall through with no effect.
        if((buttonView instanceof ToggleButton))
            if(isChecked)
            {
                // The item is selected before the login dialog opens, so the save handler acts on
                // this profile.
                applyChecked(true);
                StatsTracker.trackEventWithLabel(activity.getApplicationContext(), "click_vpn", "connect");
                VpnListActivity.showLoginDialog(activity);
                return;
            } else
            {
                applyChecked(false);
                StatsTracker.trackEventWithLabel(activity.getApplicationContext(), "click_vpn", "disconnect");
                activity.connectionManager.disconnect();
                return;
            }
    }

    @Override
    public final String toString()
    {
        return vpn.getName();
    }
}
