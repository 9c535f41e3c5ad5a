/*
 * Row binder for the VPN list, where each cell's data is expected to be a VpnToggleListener. The
 * target view decides what is shown: the radioActive view gets the profile name, a ToggleButton
 * mirrors the connection, and any other TextView shows a state label. Returning false leaves the
 * cell to SimpleAdapter's default binding.
 */
package com.nq.mdm.activity;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.nq.mdm.R;
import com.nq.mdm.vpn.profile.VpnState;

final class VpnListViewBinder implements SimpleAdapter.ViewBinder
{
    final VpnListActivity activity;
    VpnListViewBinder(VpnListActivity vpnListActivity)
    {
    	activity = vpnListActivity;
    }

    @Override
    public final boolean setViewValue(View view, Object data, String textRepresentation)
    {
    	boolean viewBound = true;
    	if (data instanceof VpnToggleListener) {
			VpnToggleListener hndl = (VpnToggleListener) data;
			if (view.getId() == R.id.radioActive) {
				TextView textView = (TextView) view;
				textView.setText(hndl.vpn.getName());
			} else if (view instanceof ToggleButton) {
				ToggleButton button = (ToggleButton) view;
				// The listener is detached before setChecked, so restoring a recycled button's
				// state does not fire onCheckedChanged and start a connect or disconnect.
				button.setOnCheckedChangeListener(null);
				button.setChecked(hndl.vpn.getState() == VpnState.CONNECTED);
				VpnState state = hndl.vpn.getState();
				// Only CONNECTED and IDLE enable the button; any other state, such as CONNECTING
				// or DISCONNECTING, disables it until the state settles.
				boolean enable = (state == VpnState.CONNECTED || state == VpnState.IDLE);
				button.setEnabled(enable);
				button.setOnCheckedChangeListener(hndl);
			} else if (view instanceof TextView) {
				TextView textView = (TextView) view;
				VpnState state = hndl.vpn.getState();
				String toshow = "";
				switch (state) {
				case CONNECTING:
					toshow = activity.getString(R.string.connecting);
					break;
				case DISCONNECTING:
					toshow = activity.getString(R.string.disconnecting);
					break;
				case CONNECTED:
					toshow = activity.getString(R.string.connected);
					break;
				// IDLE and every state not listed above show the notconnected text.
				default:
					toshow = activity.getString(R.string.notconnected);
					break;
				}
				
				boolean isempty = TextUtils.isEmpty(toshow);
				
				// INVISIBLE keeps the label's space in the row while hiding it.
				textView.setVisibility(isempty ? View.INVISIBLE : View.VISIBLE);
				textView.setText(toshow);
			} else {
				Log.d("xink", "unknown view, not bound: v=" + view + ", data=" + textRepresentation);
				viewBound = false;
			}
			return viewBound;
		}
        return false;
    }
}
