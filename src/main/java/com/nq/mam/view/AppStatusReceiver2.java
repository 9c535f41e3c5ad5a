/*
 * Handles install and uninstall status broadcasts for the list. The host callback edits the rows
 * and decides whether a redraw is needed. On a redraw, the footer text is refreshed only when no
 * load is running, and then refreshUi is called.
 */
package com.nq.mam.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.nq.mdm.R;

final class AppStatusReceiver2 extends BroadcastReceiver {
    final AppListView owner;

    AppStatusReceiver2(AppListView owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The callback gets the live items list, so it can change rows in place before the adapter
        // is notified.
        boolean needRefresh = owner.callback.handleBroadcast(owner.items,
                context, intent);

        if (needRefresh) {
            owner.refreshAdapter();

            // While a load runs, the footer keeps its loading or error text. Afterwards it shows
            // the same texts as AppListHandler message 7: finished when rows exist, otherwise
            // emptyText or the default no-data string.
            if (!owner.loading) {
                if (owner.items.size() > 0) {
                    owner.footerStatusView
                            .setText(owner.activity
                                    .getString(R.string.app_list_footer_loaded_finish));
                } else {
                    if (TextUtils.isEmpty(owner.emptyText)) {
                        owner.footerStatusView
                                .setText(owner.activity
                                        .getString(R.string.app_list_footer_none_data));
                    } else {
                        owner.footerStatusView.setText(owner.emptyText);
                    }
                }
            }

            owner.callback.refreshUi();
        }
    }
}
