/*
 * Unchecks a VPN toggle when run. VpnToggleClickListener posts it with a delay to undo a tap made
 * while the MDM service could not be bound.
 */
package com.nq.mdm.activity.list;

import android.widget.ToggleButton;

final class ToggleResetRunnable implements Runnable {
    final VpnToggleClickListener parent;
    private final ToggleButton toggle;

    ToggleResetRunnable(final VpnToggleClickListener parent, final ToggleButton toggle) {
        this.parent = parent;
        this.toggle = toggle;
    }

    @Override
    public final void run() {
        this.toggle.setChecked(false);
    }
}
