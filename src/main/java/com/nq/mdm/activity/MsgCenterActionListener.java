/*
 * Click listener that asks the owning MsgCenterActivity to reload its messages through
 * loadMessages on every click.
 */
package com.nq.mdm.activity;

import android.view.View;

final class MsgCenterActionListener implements View.OnClickListener {
    final MsgCenterActivity activity;

    MsgCenterActionListener(MsgCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.loadMessages();
    }
}
