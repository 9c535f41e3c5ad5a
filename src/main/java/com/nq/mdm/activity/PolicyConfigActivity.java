/*
 * Lists the stored policies in a ListActivity by reading every column of the policy info provider
 * through a cursor, which a PolicyListAdapter binds to four text views. The cursor is opened in
 * onCreate and closed in onDestroy.
 */
package com.nq.mdm.activity;

import android.app.ListActivity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.nq.mdm.R;
import com.nq.mdm.activity.list.PolicyListAdapter;
import com.nq.mdm.core.ProviderUris;
import com.nq.mdm.core.StatsTracker;

/**
 * 策略信息列表界面展示
 */
public class PolicyConfigActivity extends ListActivity {
	Cursor cursor;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mdm_policy_config);

		TextView txtTitle = (TextView) this
				.findViewById(R.id.custom_title_txt);
		txtTitle.setText(getString(R.string.setting_info_policy));

		TextView empty = (TextView) findViewById(R.id.textView_empty);
		getListView().setEmptyView(empty);
		// A null projection, selection and sort order return all columns and rows in the
		// provider's default order.
		cursor = getContentResolver().query(ProviderUris.policyInfoUri,
				null, null, null, null);
		// Columns and view ids pair by position, FLOW_NUM to textView_flownum, NAME to
		// textView_name and so on, so both arrays must keep the same order and length.
		ListAdapter adapter = new PolicyListAdapter(this, cursor,
				new String[] { "FLOW_NUM", "NAME", "IS_REMOVABLE",
						"REMOVAL_PWD" }, new int[] {
						R.id.textView_flownum, R.id.textView_name,
						R.id.textView_is_removable,
						R.id.textView_removal_pwd });
		setListAdapter(adapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (cursor != null) {
			cursor.close();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatsTracker.trackPageEnd(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatsTracker.trackPageStart(this);
	}

}
