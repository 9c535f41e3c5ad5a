package com.nq.mdm.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;

import com.nq.mdm.core.PlatformType;
import com.nq.mdm.data.app.MessageItem;

final class MsgItemClickListener implements AdapterView.OnItemClickListener {
    final MsgCenterActivity activity;

    MsgItemClickListener(MsgCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // Position 0 is the header row, so position p maps to items[p - 1]. Positions past
        // items.size() are ignored.
        if (position > activity.items.size())
            return;
        MessageItem item = (MessageItem) activity.items.get(position - 1);

        activity.dateView.setText(item.date);
        try {
            // A non-numeric type leaves the source text blank instead of failing the click.
            int type = Integer.parseInt(item.type);
            activity.fromView.setText(PlatformType.fromCode(type));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            activity.fromView.setText("");
        }

        activity.bodyView.setText(item.body);
        activity.backLayout.setVisibility(View.VISIBLE);
        activity.viewPager.setCurrentItem(1);
        // An unread item ("0") starts StatusUpdateThread with its uuid and "1" and is marked "1"
        // locally. The adapter wrapped inside the HeaderViewListAdapter is then notified.
        if (item.readFlag.equals("0")) {
            new StatusUpdateThread(activity, item.uuid, "1").start();
            item.readFlag = "1";
            ((BaseAdapter) ((HeaderViewListAdapter) activity.listView.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
        }
    }
}
