/*
 * Applies per-app download events to the matching row. msg.obj is the app id, and msg.what picks
 * how StatusConverter rewrites that row's status value. Only the first row whose id equals the app
 * id is changed, and then the adapter redraws. Unknown codes, and ids not found in the list,
 * change nothing.
 */
package com.nq.mam.view;

import android.os.Handler;
import android.os.Message;
import android.widget.HeaderViewListAdapter;
import android.widget.SimpleAdapter;

import com.nq.mam.download.StatusConverter;

import java.util.Iterator;
import java.util.Map;

final class AppStatusHandler extends Handler {
    final AppListView owner;

    AppStatusHandler(AppListView owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void dispatchMessage(Message msg) {
        // The adapter is resolved before the switch, so even a message that matches no row
        // requires the wrapped adapter from init.
        SimpleAdapter adapter = (SimpleAdapter) ((HeaderViewListAdapter) owner.listView
                .getAdapter()).getWrappedAdapter();

        String appId = (String) msg.obj;
        switch (msg.what) {
        // Code 0 turns the status into its downloading form.
        case 0:
            Iterator iterator0 = owner.items.iterator();
            while (iterator0.hasNext()) {
                Map item = (Map) iterator0.next();

                // Each row map must hold a String under id; a row without one throws
                // NullPointerException.
                if (((String) item.get("id")).equals(appId)) {
                    item.put("status",
                            StatusConverter.toDownloadingStatus((String) item
                                    .get("status")));
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
            break;

        // Code 1 turns the status into its installing form.
        case 1:
            Iterator iterator1 = owner.items.iterator();
            while (iterator1.hasNext()) {
                Map item = (Map) iterator1.next();

                if (((String) item.get("id")).equals(appId)) {
                    item.put("status",
                            StatusConverter.toInstallingStatus((String) item
                                    .get("status")));
                    adapter.notifyDataSetChanged();
                    break;
                }
            }

            break;

        // Code 2 turns the status into its error form.
        case 2:
            Iterator iterator2 = owner.items.iterator();
            while (iterator2.hasNext()) {
                Map item = (Map) iterator2.next();

                if (((String) item.get("id")).equals(appId)) {
                    item.put("status",
                            StatusConverter.toErrorStatus((String) item
                                    .get("status")));
                    adapter.notifyDataSetChanged();
                    break;
                }
            }

            break;

        // A failed (2) or cancelled (4) download puts the row back to install or update.
        case 4:
            // Code 4 uses the same error conversion as code 2.
            Iterator iterator3 = owner.items.iterator();
            while (iterator3.hasNext()) {
                Map item = (Map) iterator3.next();

                if (((String) item.get("id")).equals(appId)) {
                    item.put("status",
                            StatusConverter.toErrorStatus((String) item
                                    .get("status")));
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
            break;
        }
    }
}
