/*
 * Attached to each row's delete area by PullRefreshListener. A tap opens a confirm dialog with the
 * delete title and text and hands it a DeleteAction carrying the same adapter, position and item,
 * so nothing is removed on the tap itself.
 */
package com.nq.mdm.activity;

import android.view.View;

import com.nq.mdm.R;
import com.nq.mdm.data.app.MessageItem;
import com.nq.mdm.util.ConfirmDialog;

final class DeleteClickListener implements View.OnClickListener {
	
	final PullRefreshListener adapter;

	private final int position;
	private final MessageItem item;

	DeleteClickListener(PullRefreshListener adapter, int position, MessageItem item) {
		super();
		this.adapter = adapter;
		this.position = position;
		this.item = item;
	}

	@Override
    public final void onClick(View view) {
		ConfirmDialog.show(adapter.activity,
				adapter.activity.getString(R.string.msg_center_title_del_msg),
				adapter.activity.getString(R.string.msg_center_content_del_msg),
				new DeleteAction(this, position, item));
	}
}
