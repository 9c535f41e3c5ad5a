/*
 * Forwards each selected page index to the main activity's static selectTab; the scroll state and
 * offset callbacks are left empty.
 */
package com.nq.mam.activity;

import android.support.v4.view.ViewPager;

final class PageChangeListener implements ViewPager.OnPageChangeListener {

    final MAMMainActivity activity;

    PageChangeListener(MAMMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {

    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public final void onPageSelected(int position) {
        MAMMainActivity.selectTab(activity, position);
    }

}
