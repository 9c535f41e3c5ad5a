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
    VpnProfile2 vpn;
    
    VpnToggleListener(VpnListActivity vpnlistactivity)
    {
        activity = vpnlistactivity;
    }

    private void applyChecked(boolean flag)
    {
        if(checked == flag)
            return;
        checked = flag;
        if(checked)
            VpnListActivity.selectItem(activity, this);
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        if((compoundbutton instanceof RadioButton))
        {
            applyChecked(flag);
            return;
        }
        if((compoundbutton instanceof ToggleButton))
            if(flag)
            {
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
