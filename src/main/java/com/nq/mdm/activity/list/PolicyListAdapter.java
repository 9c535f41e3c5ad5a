/*
 * Binds the policy cursor to mdm_policy_config_item rows through SimpleCursorAdapter's
 * column-to-view mapping. For each row, it then reads the bound values back out of the views to
 * set up the delete area. The stored context is shared by every removal listener for building
 * dialogs and reading strings.
 */
package com.nq.mdm.activity.list;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.nq.mdm.R;
import com.nq.mdm.core.PasswordMode;

/**
 * 
 * 策略项适配器
 * 
 */
public final class PolicyListAdapter extends SimpleCursorAdapter {
	/**
	 * Read directly by the listeners in this package.
	 */
	Context context;

	public PolicyListAdapter(final Context context, final Cursor c, final String[] from, final int[] to) {
		super(context, R.layout.mdm_policy_config_item, c, from, to);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// super.getView binds this position's cursor row first, so the text views read below
		// already hold its values. This needs the from/to mapping to fill textView_is_removable,
		// textView_removal_pwd, textView_name and textView_flownum.
		View view = super.getView(position, convertView, parent);
		ViewGroup layoutDel = (ViewGroup) view.findViewById(R.id.layout_del);
		final String removable = ((TextView) view.findViewById(R.id.textView_is_removable)).getText().toString();
		final String removalPwd = ((TextView) view.findViewById(R.id.textView_removal_pwd)).getText().toString();
		final String name = ((TextView) view.findViewById(R.id.textView_name)).getText().toString();
		final String flowNum = ((TextView) view.findViewById(R.id.textView_flownum)).getText().toString();
		// Only the NEVER code hides the delete area; any other code, including an empty one, shows
		// it.
		if (removable.equals(PasswordMode.NEVER.getCodeText())) {
			layoutDel.setVisibility(View.GONE);
		} else {
			layoutDel.setVisibility(View.VISIBLE);
		}
		// A fresh listener is attached on every call, including for recycled views, so the
		// captured values always belong to the current position.
		layoutDel.setOnClickListener(new PolicyItemClickListener(this, removable, flowNum, removalPwd, name));
		return view;
	}
}
