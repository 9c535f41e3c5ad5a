/*
 * Adapter for the message-center list, reading rows straight from the activity's items list.
 * getView reuses a recycled row when given one and builds or reads the MessageHolder in its tag.
 * It fills in the body, the date and a source name taken from the item type, shows the unread
 * mark, and binds a new DeleteClickListener with the row's position and item. getItem and
 * getItemId return fixed placeholders, so callers must read items directly.
 */
package com.nq.mdm.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nq.mdm.R;
import com.nq.mdm.core.PlatformType;
import com.nq.mdm.data.app.MessageItem;

final class PullRefreshListener extends BaseAdapter {
	
	final MsgCenterActivity activity;

	PullRefreshListener(MsgCenterActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
    public final int getCount() {
		return activity.items.size();
	}

	@Override
    public final Object getItem(int position) {
		return null;
	}

	@Override
    public final long getItemId(int position) {
		return 0;
	}

	@Override
    public final View getView(int position, View convertView, ViewGroup parent) {
		View layout = convertView;

		if (layout == null) {
			layout = View.inflate(activity, R.layout.mdm_msg_item, null);
		}

		MessageHolder holder = (MessageHolder) layout.getTag();
		// Only a newly inflated row has no tag; recycled rows keep the holder set below.
		if (holder == null) {
			holder = new MessageHolder((byte) 0);
			holder.bodyView = (TextView) layout
					.findViewById(R.id.textView_body);
			holder.dateView = (TextView) layout
					.findViewById(R.id.textView_date);
			holder.fromView = (TextView) layout
					.findViewById(R.id.textView_from);
			holder.readView = layout.findViewById(R.id.imageView_read);
			holder.deleteLayout = (ViewGroup) layout
					.findViewById(R.id.layout_del);
			layout.setTag(holder);
		}

		MessageItem value = (MessageItem) activity.items.get(position);
		holder.bodyView.setText(value.body);
		holder.dateView.setText(value.date);

		// A type that is not a number leaves -1, which is passed to PlatformType.fromCode.
		int id = -1;
		try {
			id = Integer.parseInt(value.type);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		holder.fromView.setText(PlatformType.fromCode(id));

		// "0" marks an unread message
		if (value.readFlag.equals("0"))
			holder.readView.setVisibility(0);
		else {
			// 4 is View.INVISIBLE and 0 above is View.VISIBLE, so the read mark keeps its space in
			// the layout either way.
			holder.readView.setVisibility(4);
		}

		holder.deleteLayout.setOnClickListener(new DeleteClickListener(this,
				position, value));

		return layout;
	}
}
