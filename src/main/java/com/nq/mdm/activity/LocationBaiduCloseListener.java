/*
 * Click listener that finishes the Baidu location activity it holds, closing that map screen when
 * its view is tapped.
 */
package com.nq.mdm.activity;

import android.view.View;

final class LocationBaiduCloseListener implements View.OnClickListener {

	final LocationBaiduActivity activity;

	LocationBaiduCloseListener(LocationBaiduActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}

}
