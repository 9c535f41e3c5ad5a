/*
 * Pages through a fixed list of prebuilt views in a ViewPager. instantiateItem adds the view at
 * the given position to the pager and returns that view as the page key. isViewFromObject matches
 * by identity, and destroyItem removes the view again. No state is saved or restored.
 */
package com.nq.mdm.activity;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

final class MessagePagerAdapter extends PagerAdapter {
	/**
	 * Every element must be a View, or the casts below fail; getCount follows this list's size.
	 */
	public List pages;

	final MsgCenterActivity activity;

	public MessagePagerAdapter(MsgCenterActivity activity, List list) {
		super();
		this.activity = activity;
		this.pages = list;
	}

	@Override
    public final void destroyItem(View view, int position, Object object) {
		((ViewPager) view).removeView((View) pages.get(position));
	}

	@Override
    public final void finishUpdate(View view) {
	}

	@Override
    public final int getCount() {
		return pages.size();
	}

	@Override
	public final Object instantiateItem(View view, int position) {
		((ViewPager) view).addView((View) pages.get(position), 0);
		return pages.get(position);
	}

	@Override
    public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
    public final void restoreState(Parcelable parcelable, ClassLoader loader) {
	}

	@Override
    public final Parcelable saveState() {
		return null;
	}

	@Override
    public final void startUpdate(View view) {
	}
}
