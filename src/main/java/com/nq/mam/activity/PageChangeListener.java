package com.nq.mam.activity;

import android.support.v4.view.ViewPager;

final class PageChangeListener implements ViewPager.OnPageChangeListener {

    final MAMMainActivity activity;

    PageChangeListener(MAMMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public final void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public final void onPageSelected(int arg0) {
        // Passes the new page index to selectTab, whether the page changed by a swipe or by
        // setCurrentItem.
        MAMMainActivity.selectTab(activity, arg0);
    }

}
