/*
 * Retry control of the detail page: it hides the retry layout, shows the loading layout and starts
 * a fresh load.
 */
package com.nq.mam.activity;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
	final AppDetailActivity activity;

	RetryClickListener(AppDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.retryLayout.setVisibility(View.GONE);
		activity.loadingLayout.setVisibility(View.VISIBLE);
		activity.loadDetail();
	}
}
