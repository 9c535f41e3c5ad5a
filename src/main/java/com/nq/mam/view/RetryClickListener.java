/*
 * Handles a tap on the empty container: it shows the loading state, which also blocks further
 * taps, and reloads the first page.
 */
package com.nq.mam.view;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
    final AppListView owner;

    RetryClickListener(AppListView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        owner.showLoadingState();
        owner.loadData(0, owner.pageSize);
    }
}
