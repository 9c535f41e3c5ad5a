/*
 * Applies load results on the main thread. Message 1 binds the AppInfo into the detail view and
 * reveals the content. Message 2 hides the loading layout and shows the retry layout.
 */
package com.nq.mam.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.nq.mdm.R;
import com.nq.mdm.data.app.AppInfo;

final class AppDetailHandler extends Handler {
	final AppDetailActivity activity;

	AppDetailHandler(AppDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void dispatchMessage(Message msg) {
		AppInfo appInfo;
		switch (msg.what) {
		case 1:
			appInfo = (AppInfo) msg.obj;
			activity.detailView.bindAppInfo(appInfo);
			// Removing the first child moves the next child down to index 0, and that child is
			// then made visible.
			activity.mainFrame.removeView(activity.mainFrame.getChildAt(0));
			activity.mainFrame.getChildAt(0).setVisibility(View.VISIBLE);
			break;
		case 2:
			String errorMsg;
			if (msg.obj == null) {
				errorMsg = activity.getString(R.string.app_load_error1);
			} else {
				errorMsg = activity.getString(R.string.app_load_error2) + msg.obj;
			}
			activity.retryLayout.setVisibility(View.VISIBLE);
			activity.loadingLayout.setVisibility(View.GONE);
			break;
		}

	}
}
