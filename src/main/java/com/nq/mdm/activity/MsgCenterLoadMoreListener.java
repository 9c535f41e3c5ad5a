/*
 * Refreshable callback that creates and starts a new LoadMessagesTask with argument -1 each time a
 * refresh is requested.
 */
package com.nq.mdm.activity;

import com.nq.mam.view.Refreshable;

final class MsgCenterLoadMoreListener implements Refreshable {
    final MsgCenterActivity activity;

    MsgCenterLoadMoreListener(MsgCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void refresh() {
        new LoadMessagesTask(activity).execute(-1);
    }
}
