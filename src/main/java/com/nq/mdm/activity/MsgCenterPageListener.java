/*
 * Tracks which view pager page is showing by copying the selected index into
 * MsgCenterActivity.currentPage. Scroll progress and scroll state events are ignored.
 */
package com.nq.mdm.activity;

import android.support.v4.view.ViewPager;

final class MsgCenterPageListener implements ViewPager.OnPageChangeListener {
    final MsgCenterActivity activity;

    MsgCenterPageListener(MsgCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        // Only a completed selection updates the field, not intermediate scrolling.
        activity.currentPage = position;
    }
}
