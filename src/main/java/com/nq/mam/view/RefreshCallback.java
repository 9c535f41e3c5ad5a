/*
 * Handles a pull-down refresh. It flags a reload and marks loading, reloads from offset 0 without
 * clearing the rows first, and tells the category view to start loading if one is set.
 */
package com.nq.mam.view;

final class RefreshCallback implements Refreshable {
    final AppListView owner;

    RefreshCallback(AppListView owner) {
        this.owner = owner;
    }

    @Override
    public final void refresh() {
        synchronized (owner.lock) {
            owner.needReload = true;
        }
        owner.loading = true;
        owner.loadData(0, owner.pageSize);

        if (owner.listener != null) {
            owner.listener.startLoading();
        }
    }
}
