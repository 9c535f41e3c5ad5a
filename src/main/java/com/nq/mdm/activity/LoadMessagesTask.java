/*
 * Loads one page of message-center entries. onPreExecute shows the loading state on the UI thread.
 * doInBackground sends order 4010 with MinId, 20 rows and status "10", and returns the ItemGroups,
 * or null on no reply or an error code. onPostExecute appends to or replaces the activity's items,
 * refreshes the list and sets the footer to load-more, finished or retry. The activity's items
 * list is shared with the list adapter and the delete flow.
 */
package com.nq.mdm.activity;

import android.content.ContentValues;
import android.os.AsyncTask;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;

import com.nq.mam.download.ResultCode;
import com.nq.mdm.R;
import com.nq.mdm.core.MdmUtils;
import com.nq.mdm.net.AccountProcessor;
import com.nq.mdm.request.RequestData;
import com.nq.mdm.data.app.DeviceProfile;
import com.nq.mdm.data.app.ItemGroups;
import com.nq.mdm.data.app.MessageItem;

import java.util.List;

final class LoadMessagesTask extends AsyncTask {
	
	 final MsgCenterActivity activity;
	 /**
	  * Set in the background when the requested MinId is -1, and read in onPostExecute to clear
	  * the old items before adding the new ones.
	  */
	 private boolean refresh = false;
	
	LoadMessagesTask(MsgCenterActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
    protected final Object doInBackground(Object[] params) {
		// params[0] must be an Integer; it is sent as MinId unchanged, including -1.
		Integer[] minId = { (Integer) params[0] };
		// -1 means reload the list from the start
		if (minId[0].intValue() == -1) {
			refresh = true;
		}

		AccountProcessor accountProcessor = new AccountProcessor(activity);

		RequestData data = MdmUtils.createOrderParams(activity, 4010);

		ContentValues values = data.values;
		values.put("MessageStatus", "10");
		values.put("RowNum", Integer.valueOf(20));
		values.put("MinId", minId[0]);

		DeviceProfile profile = accountProcessor.sendCommand(4010, data, null);

		if ((profile == null)
				|| (ResultCode.messageForCode(profile.fileMeta.resultCode) != null)) {
			// Returning null makes onPostExecute show the retry text and leave the list as it was.
			return null;
		}

		ItemGroups itemGroups = profile.itemGroups;

		// Finds the smallest numeric id on this page: ids "31", "27" and "40" give 27. An id that
		// is not a number throws NumberFormatException here.
		int min = Integer.MAX_VALUE;
		for (MessageItem item : (List<MessageItem>) itemGroups.items) {
			int id = Integer.parseInt(item.id);
			if (id < min)
				min = id;
		}

		// An empty page leaves min at Integer.MAX_VALUE, so selectedPosition keeps its old value.
		if (min != Integer.MAX_VALUE) {
			activity.selectedPosition = min;
		}

		return itemGroups;
	};

	@Override
    protected final void onPostExecute(Object result) {
		ItemGroups itemGroups = (ItemGroups) result;
		activity.footerLayout.setClickable(true);
		activity.emptyLoadingLayout.setVisibility(View.GONE);
		activity.emptyRefreshLayout.setVisibility(View.VISIBLE);

		if (itemGroups != null) {
			if (refresh)
				activity.items.clear();
			activity.items.addAll(itemGroups.items);
			((BaseAdapter) ((HeaderViewListAdapter) activity.listView.getAdapter())
					.getWrappedAdapter()).notifyDataSetChanged();

			// Loading counts as finished when the reported count equals the size of this page's
			// list, for example count 20 with 20 items; otherwise the footer offers more.
			if (itemGroups.count == itemGroups.items.size()) {
				activity.footerText.setText(activity
						.getString(R.string.msg_center_load_finish));
				activity.footerLayout.setClickable(false);
			} else {
				activity.footerText.setText(activity
						.getString(R.string.msg_center_load_more));
				activity.footerLayout.setClickable(true);
			}
		} else {
			activity.footerText.setText(activity
					.getString(R.string.msg_center_load_error_click_retry));
			activity.emptyText.setText(activity
					.getString(R.string.msg_center_load_error_click_retry));
			activity.footerLayout.setClickable(true);
		}

		activity.listView.onRefreshComplete();
	};

	@Override
    protected final void onPreExecute() {
		activity.footerText.setText(activity
				.getString(R.string.msg_center_loading));
		activity.emptyLoadingLayout.setVisibility(View.VISIBLE);
		activity.emptyRefreshLayout.setVisibility(View.GONE);
		activity.footerLayout.setClickable(false);
	};
}
