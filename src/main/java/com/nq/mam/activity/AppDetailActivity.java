/*
 * Shows the detail page for one app. onCreate binds the views, then loadDetail starts a
 * DetailLoadTask on a worker thread. That task reports through messageHandler, which either fills
 * detailView or shows the retry layout. loadTask holds the task started last, and it is stopped
 * before a new load, on back press and by the back layout. Page start and end are reported to
 * StatsTracker on resume and pause.
 */
package com.nq.mam.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nq.mam.appinstall.NotifyUtil;
import com.nq.mam.transfer.DownloadThread;
import com.nq.mam.view.AppDetailView;
import com.nq.mdm.R;
import com.nq.mdm.core.StatsTracker;
import com.nq.mdm.util.SharedPrefs;

public class AppDetailActivity extends CommonActivity {
	FrameLayout mainFrame;
	ViewGroup loadingLayout;
	ViewGroup retryLayout;
	private ViewGroup backLayout;
	private Button retryButton;
	DownloadThread loadTask;
	SharedPrefs prefs = SharedPrefs.getInstance();
	AppDetailView detailView = new AppDetailView();
	Handler messageHandler = new AppDetailHandler(this);

	/**
	 * Runs from onCreate and from the retry button. The previous task is stopped before it is
	 * replaced, so loadTask always refers to the one started last.
	 */
	final void loadDetail() {
		if (loadTask != null) {
			loadTask.stopDownload();
		}
		loadTask = new DetailLoadTask(this, this);
		loadTask.start();
	}

	@Override
	public void onBackPressed() {
		if (loadTask != null) {
			loadTask.stopDownload();
		}
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mam_app_detail);
		mainFrame = (FrameLayout) findViewById(R.id.frameLayout);
		loadingLayout = (ViewGroup) findViewById(R.id.layout_loading);
		retryLayout = (ViewGroup) findViewById(R.id.layout_retry);
		backLayout = (ViewGroup) findViewById(R.id.layout_back);
		retryButton = (Button) findViewById(R.id.btn_retry);
		// Must run before loadDetail, because the load task reads user_id from these preferences.
		prefs.init(this);
		// The detail view is bound before the load starts, since the handler calls bindAppInfo on
		// it once a result arrives.
		detailView.bindView(this);
		TextView title = (TextView) findViewById(R.id.custom_title_txt);
		title.setText(getString(R.string.mam_app_detail));
		backLayout.setOnClickListener(new BackClickListener(this));
		retryButton.setOnClickListener(new RetryClickListener(this));
		initSearchButton();
		loadDetail();
		NotifyUtil.handleNotificationIntent(getApplicationContext(), getIntent());
	}

	@Override
	protected void onDestroy() {
		// Released before the superclass teardown, while the views it was bound to still exist.
		detailView.release();
		super.onDestroy();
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
