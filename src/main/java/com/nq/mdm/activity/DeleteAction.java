/*
 * Runs when a delete is confirmed. It removes the entry at position from the activity's message
 * list and refreshes the adapter wrapped inside the header adapter. It then sends status "10" for
 * the message's uuid on a background thread.
 */
package com.nq.mdm.activity;

import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;

import com.nq.mdm.data.app.MessageItem;
import com.nq.mdm.util.Action;

final class DeleteAction implements Action {
	
	final DeleteClickListener listener;

	private final int position;
	private final MessageItem item;

	DeleteAction(DeleteClickListener listener, int position, MessageItem item) {
		super();
		this.listener = listener;
		this.position = position;
		this.item = item;
	}

	@Override
    public final void execute() {
		listener.adapter.activity.items.remove(position);
		((BaseAdapter) ((HeaderViewListAdapter) listener.adapter.activity.listView
				.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
		// The row is removed locally before the server call; if that call fails, the thread only
		// logs it and the row stays removed.
		new StatusUpdateThread(listener.adapter.activity, item.uuid, "10").start();
	}
}
