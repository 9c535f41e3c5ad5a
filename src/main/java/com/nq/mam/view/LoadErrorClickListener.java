/*
 * Retry action behind the error footer. It marks a reload as pending, lets the category view load
 * first when the list is empty, and then requests the next page from the current row count.
 */
package com.nq.mam.view;

import android.view.View;

final class LoadErrorClickListener implements View.OnClickListener {
    final AppListView owner;

    LoadErrorClickListener(AppListView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        synchronized (owner.lock) {
            owner.needReload = true;
        }

        if (owner.items.size() == 0 && owner.listener != null) {
            owner.listener.loadIfNeeded();
        }

        // With 20 rows loaded on a paginated list, this calls loadData(20, 20).
        owner.loadData(owner.items.size(), owner.pageSize);
    }
}
