/*
 * Click listener that moves the main pager to the page index fixed at construction.
 */
package com.nq.mam.activity;

import android.view.View;

public final class TabClickListener implements View.OnClickListener {

    final MAMMainActivity activity;
    private int tabIndex;

    public TabClickListener(MAMMainActivity activity, int tabIndex) {
        this.activity = activity;
        this.tabIndex = 0;
        this.tabIndex = tabIndex;
    }

    @Override
    public final void onClick(View v) {
        activity.pager.setCurrentItem(tabIndex);
    }
}
