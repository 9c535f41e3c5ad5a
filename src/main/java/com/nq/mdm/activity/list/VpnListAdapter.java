/*
 * Binds VPN rows to the vpn_profile layout. It replaces SimpleCursorAdapter's binding with its own
 * loop so the connection toggle follows the STATUS value. getView then turns the numeric state
 * code into a message and gives each row's toggle a VpnToggleClickListener. The activity, app and
 * handler fields are shared with that listener chain: the activity for the content resolver and
 * strings, the app for the MDM service, and the handler for the delayed toggle reset.
 */
package com.nq.mdm.activity.list;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.nq.mam.app.MAMApp;
import com.nq.mdm.R;
import com.nq.mdm.activity.VpnListActivity;
import com.nq.mdm.core.ConnectionState;

/**
 * vpn项适配器
 * 
 */
public final class VpnListAdapter extends SimpleCursorAdapter {
	/**
	 * Package-visible so the VPN listeners can reach the resolver, strings and service.
	 */
	VpnListActivity activity;
	MAMApp app;
	/**
	 * 用于延后复位开关状态
	 */
	Handler handler = new Handler();

	/**
	 * cursor中列的索引
	 */
	private int[] columnIndexes;
	/**
	 * 绑定view的id
	 */
	private int[] viewIds;

	public VpnListAdapter(final VpnListActivity activity, Cursor cursor, final String[] from, final int[] to) {
		super(activity, R.layout.vpn_profile, cursor, from, to);
		// viewIds[i] is paired with columnIndexes[i], so from and to must have the same length and
		// order.
		this.viewIds = to;
		this.activity = activity;
		mapColumns(cursor, from);
		app = (MAMApp) activity.getApplication();
	}

	/**
	 * Resolves each from name to a column index once. getColumnIndexOrThrow throws
	 * IllegalArgumentException for a missing column, and a null cursor leaves columnIndexes null.
	 * Indices come only from the constructor's cursor, so any cursor later bound must have the
	 * same column layout.
	 */
	private void mapColumns(final Cursor cursor, final String[] from) {
		if (null != cursor) {
			final int count = from.length;
			// The existing array is reused when its length already matches.
			if (null == columnIndexes || columnIndexes.length != count) {
				columnIndexes = new int[count];
			}
			for (int i = 0; i < count; i++) {
				columnIndexes[i] = cursor.getColumnIndexOrThrow(from[i]);
			}
		} else {
			columnIndexes = null;
		}
	}

	@Override
	public void bindView(View v, Context context, Cursor c) {
		// A custom ViewBinder, if set, gets the first chance at each view. Returning true skips
		// the default handling below.
		ViewBinder binder = getViewBinder();
		final int count = viewIds.length;
		int[] columns = columnIndexes;
		int[] viewIds = this.viewIds;
		for (int i = 0; i < count; i++) {
			final View child = v.findViewById(viewIds[i]);
			if (child != null) {
				boolean set = false;
				if (binder != null) {
					set = binder.setViewValue(child, c, columns[i]);
				}
				if (!set) {
					String text = c.getString(columns[i]);
					if (text == null) {
						// A null column is treated as empty text, so it matches no state in the
						// toggle branch and leaves the toggle as it was.
						text = "";
					}
					// ToggleButton is tested before TextView because it is a TextView subclass.
					// Otherwise it would receive the status text instead of a state.
					if (child instanceof ToggleButton) {
						ToggleButton tb = (ToggleButton) child;
						// DISCONNECTED gives an unchecked, clickable toggle. CONNECTING gives a
						// checked toggle that cannot be clicked. CONNECTED gives a checked,
						// clickable toggle. Any other value leaves the toggle as a recycled view
						// left it.
						if (ConnectionState.DISCONNECTED.toString().equals(text)) {
							tb.setClickable(true);
							tb.setChecked(false);
						} else if (ConnectionState.CONNECTING.toString().equals(text)) {
							tb.setClickable(false);
							tb.setChecked(true);
						} else if (ConnectionState.CONNECTED.toString().equals(text)) {
							tb.setClickable(true);
							tb.setChecked(true);
						}
					} else if (child instanceof TextView) {
						setViewText((TextView) child, text);
					} else if (child instanceof ImageView) {
						// SimpleCursorAdapter.setViewImage reads the text as a drawable resource
						// id, or as a URI if it is not a number.
						setViewImage((ImageView) child, text);
					} else {
						// Any bound view that is not a toggle, text or image view is treated as a
						// layout error.
						throw new IllegalStateException(child.getClass().getName() + " is not a "
								+ " view that can be bounds by this AdvancedCursorAdapter");
					}
				}
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final View view = super.getView(position, convertView, parent);
		TextView textView = (TextView) view.findViewById(R.id.txtStateMsg);
		try {
			// txtStateMsg is bound to a numeric code, which is replaced by its message from
			// ConnectionState.messageFor. Non-numeric text is logged and left as is. super.getView
			// rebinds the raw code on every call, so the conversion is never applied twice.
			int code = Integer.parseInt(textView.getText().toString());
			String s = ConnectionState.messageFor(activity, code);
			textView.setText(s);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		final TextView idView = (TextView) view.findViewById(R.id.textView_id);
		final ToggleButton toggle = (ToggleButton) view.findViewById(R.id.tgbtnConn);
		// The id view is read at click time, so the listener always acts on this row's _id.
		toggle.setOnClickListener(new VpnToggleClickListener(this, toggle, idView));
		return view;
	}
}
