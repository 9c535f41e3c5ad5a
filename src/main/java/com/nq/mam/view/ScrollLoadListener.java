/*
 * Starts loading the next page when a paginated list comes to rest with its last entry visible.
 */
package com.nq.mam.view;

import android.widget.AbsListView;

final class ScrollLoadListener implements AbsListView.OnScrollListener {
    final AppListView owner;

    ScrollLoadListener(AppListView owner) {
        this.owner = owner;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // Example: a first visible index of 10 with 11 visible entries gives 20, which matches
        // getCount() - 1 when 21 entries, footer included, exist.
        owner.lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires only when scrolling stops, the last entry is visible, loading is true, and no
        // reload or page request is already pending.
        if (owner.paginated
                && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && owner.lastVisibleIndex == view.getCount() - 1
                && owner.loading && !owner.needReload && !owner.loadingMore) {

            owner.loadingMore = true;

            synchronized (owner.lock) {
                owner.needReload = true;
            }

            // Shows the footer while the page loads and scrolls to it so the loading text is
            // visible.
            if (owner.listView.getFooterViewsCount() == 0) {
                owner.listView.addFooterView(owner.footerView);
                owner.listView.setSelection(view.getCount());
            }

            owner.loadData(owner.items.size(), owner.pageSize);

            // Reset as soon as loadData returns, because loadData only starts the task; needReload
            // stays set.
            owner.loadingMore = false;
        }
    }
}
