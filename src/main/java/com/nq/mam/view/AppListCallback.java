/*
 * Host hooks for the list component: getPriority ranks its status receiver, handleBroadcast edits
 * the rows and returns whether to redraw, and refreshUi runs after new data or a handled
 * broadcast.
 */
package com.nq.mam.view;

import android.content.Context;
import android.content.Intent;

import com.nq.mdm.request.RequestData;

import java.util.List;

public interface AppListCallback {
    int getPriority();

    int getLayoutId();

    RequestData createItem(Object payload, int start, int limit);

    boolean handleBroadcast(List items, Context context, Intent intent);

    void onStatusChanged(int callId);

    void refreshUi();
}
