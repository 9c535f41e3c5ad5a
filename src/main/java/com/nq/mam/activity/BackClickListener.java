/*
 * Back control of the detail page: it stops any running load task, then finishes the activity, the
 * same as onBackPressed.
 */
package com.nq.mam.activity;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
	final AppDetailActivity activity;

	BackClickListener(AppDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		if (activity.loadTask != null) {
			activity.loadTask.stopDownload();
		}
		activity.finish();
	}
}
