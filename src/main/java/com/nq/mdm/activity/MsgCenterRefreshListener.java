/*
 * On click, starts a new LoadMessagesTask for the activity's selectedPosition, read at the moment
 * of the click.
 */
package com.nq.mdm.activity;

import android.view.View;

final class MsgCenterRefreshListener implements View.OnClickListener {
    final MsgCenterActivity activity;

    MsgCenterRefreshListener(MsgCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        new LoadMessagesTask(activity).execute(activity.selectedPosition);
    }
}
