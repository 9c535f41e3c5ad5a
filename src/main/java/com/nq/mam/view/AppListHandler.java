/*
 * Applies load outcomes to the shared AppListView state on the looper of the thread that built the
 * view. Message 2 merges a batch of rows, 4 and 5 show the error state with a tappable footer, and
 * 7 marks loading as finished and picks the footer and empty texts. An arg1 of 0 is treated as a
 * first-page result, which replaces the current rows. Only msg.what is acted on, and unknown codes
 * are ignored.
 */
package com.nq.mam.view;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.nq.mdm.R;

import java.util.List;

final class AppListHandler extends Handler {
    final AppListView owner;

    AppListHandler(AppListView owner) {
        super();
        this.owner = owner;
    }

    /**
     * Overriding dispatchMessage instead of handleMessage means a Runnable posted to this handler
     * is not run; only the switch below acts.
     */
    @Override
    public final void dispatchMessage(Message msg) {
        // 显示列表
        List result = null;
        switch (msg.what) {

        // 加载到数据
        case 2:

            // Without pagination every result is a full list, so the existing rows are always
            // dropped first.
            if (!owner.paginated) {
                owner.items.clear();
            }

            // msg.obj must be a List of row maps, the same shape the adapter and AppStatusHandler
            // read.
            result = (List) msg.obj;

            // An arg1 of 0 also replaces the rows, so a paginated list that reloads from the top
            // starts over instead of appending.
            if (msg.arg1 == 0) {
                owner.items.clear();
            }

            owner.items.addAll(result);
            // The sender's list is emptied after the copy, and items keeps its own references to
            // the rows.
            result.clear();

            // This also ends any pull-down refresh, because refreshAdapter calls
            // onRefreshComplete.
            owner.refreshAdapter();

            owner.callback.refreshUi();

            // The status footer is removed only when exactly one footer is attached; any other
            // count leaves the footers as they are.
            if (owner.listView.getFooterViewsCount() == 1) {
                owner.listView.removeFooterView(owner.footerView);
            }
            break;

        // 加载失败
        case 4:

            // On a first-page failure the stale rows are cleared so the empty container shows the
            // error text. A later page keeps the rows already loaded.
            if (msg.arg1 == 0) {
                owner.items.clear();
                owner.refreshAdapter();
            }

            owner.emptyTextView.setText(owner.activity
                    .getString(R.string.app_list_footer_load_error));
            // Makes the empty container tappable so its RetryClickListener can reload from offset
            // 0.
            owner.emptyContainer.setClickable(true);
            owner.loadingView.setVisibility(View.GONE);
            owner.refreshView.setVisibility(View.VISIBLE);

            // The footer is reattached so the error text and its retry listener appear below any
            // rows already shown.
            if (owner.listView.getFooterViewsCount() == 0) {
                owner.listView.addFooterView(owner.footerView);
            }

            owner.footerStatusView
                    .setText(owner.activity
                            .getString(R.string.app_list_footer_load_error));
            // A tap on the footer retries from items.size(), which is the next page.
            owner.footerStatusView
                    .setOnClickListener(new LoadErrorClickListener(owner));
            break;

        // 加载失败
        case 5:

            // Code 5 is handled exactly like code 4.
            if (msg.arg1 == 0) {
                owner.items.clear();
                owner.refreshAdapter();
            }

            owner.emptyTextView.setText(owner.activity
                    .getString(R.string.app_list_footer_load_error));
            owner.emptyContainer.setClickable(true);
            owner.loadingView.setVisibility(View.GONE);
            owner.refreshView.setVisibility(View.VISIBLE);

            if (owner.listView.getFooterViewsCount() == 0) {
                owner.listView.addFooterView(owner.footerView);
            }

            owner.footerStatusView
                    .setText(owner.activity
                            .getString(R.string.app_list_footer_load_error));
            owner.footerStatusView
                    .setOnClickListener(new LoadErrorClickListener(owner));
            break;

        // 加载完成
        case 7:

            List items = owner.items;

            // Marks the load as finished. The footer then reads "finished" when rows exist,
            // otherwise emptyText, or the default no-data string when emptyText is empty.
            owner.loading = false;
            if (!owner.loading) {
                if (items.size() > 0) {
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

            if (TextUtils.isEmpty(owner.emptyText)) {
                owner.emptyTextView
                        .setText(owner.activity
                                .getString(R.string.app_list_footer_none_data));
            } else {
                owner.emptyTextView.setText(owner.emptyText);
            }

            // The empty area stays tappable only if disableLoading has not been called.
            owner.emptyContainer.setClickable(owner.clickable);
            owner.loadingView.setVisibility(View.GONE);
            owner.refreshView.setVisibility(View.VISIBLE);

            // Paginated or pull-refresh lists drop the footer once loading ends; a plain list
            // keeps its current footer state.
            if ((owner.paginated || owner.pullRefresh)
                    && owner.listView.getFooterViewsCount() > 0) {
                owner.listView.removeFooterView(owner.footerView);
            }

            // The cast requires listView to be a PullDownRefreshListView whenever pullRefresh is
            // set.
            if (owner.pullRefresh) {
                ((PullDownRefreshListView) owner.listView).onRefreshComplete();
            }
            break;
        }
    }
}
