/*
 * Pager adapter over a list of prebuilt views, one page per list element. Instantiating a page
 * adds its view to the pager and returns that same view as the page key, so isViewFromObject can
 * compare by identity. Destroying a page removes that view again. No pager state is saved or
 * restored.
 */
package com.nq.mam.activity;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public final class MainPagerAdapter extends PagerAdapter {

    final MAMMainActivity activity;
    /**
     * Its size is read on each getCount call and is the page count.
     */
    public List items;

    public MainPagerAdapter(MAMMainActivity activity, List list) {
        this.activity = activity;
        items = list;
    }

    @Override
    public final void destroyItem(View collection, int position, Object object) {
        ((ViewPager) collection).removeView((View) items.get(position));
    }

    @Override
    public final void finishUpdate(View container) {

    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object instantiateItem(View collection, int position) {
        ((ViewPager) collection).addView((View) items.get(position), 0);
        return items.get(position);
    }

    @Override
    public final boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    @Override
    public final void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public final Parcelable saveState() {
        return null;
    }

    @Override
    public final void startUpdate(View container) {

    }
}
