/*
 * On click, hides the message center's back layout and moves its view pager to the first page,
 * index 0.
 */
package com.nq.mdm.activity;

import android.view.View;

final class MsgCenterHideListener implements View.OnClickListener {
    final MsgCenterActivity activity;

    MsgCenterHideListener(MsgCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.backLayout.setVisibility(View.GONE);
        activity.viewPager.setCurrentItem(0);
    }
}
