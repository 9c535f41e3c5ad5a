/*
 * Runs a network speed test screen. The button's SpeedTestStartListener drives the test.
 * showProgress opens a cancellable loading dialog, startRequests runs 20 SpeedTestRequest tasks on
 * a cached thread pool, and shutdownPool stops the pool and returns SpeedTestRequest's count.
 * Measured values are kept in requestSize and downloadSize, both -1 until set, and showResult
 * renders them into two text views and dismisses the dialog.
 */
package com.nq.mdm.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.format.Formatter;
import android.widget.Button;
import android.widget.TextView;

import com.nq.mdm.R;
import com.nq.mdm.activity.helper.LoadingProgressDialog;
import com.nq.mdm.activity.helper.SpeedTestRequest;
import com.nq.mdm.activity.helper.SpeedTestThread;
import com.nq.mdm.core.StatsTracker;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SpeedTestActivity extends BaseTitleActivity {

	TextView requestValueView;
	TextView downloadValueView;

	private Button speedTestButton;
	LoadingProgressDialog progressDialog;

	SpeedTestThread task = null;

	/**
	 * showResult treats any value of 0 or below as an error and formats positive byte counts, for
	 * example 2048 as about 2 KB.
	 */
	long downloadSize = -1;

	/**
	 * showResult shows an error only for exactly -1. Any other value is doubled for display, so 15
	 * shows as 30.
	 */
	long requestSize = -1;

	boolean finished = false;

	Handler handler = new SpeedTestHandler(this);

	ExecutorService executor = null;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle icicle) {
		super.initTitleLayout(icicle, R.layout.mdm_speed_test, R.string.setting_info_speed_test);

		this.requestValueView = (TextView) findViewById(R.id.speed_test_request_value);
		this.downloadValueView = (TextView) findViewById(R.id.speed_test_download_value);
		this.speedTestButton = (Button) super.findViewById(R.id.speed_test);
		this.speedTestButton.setOnClickListener(new SpeedTestStartListener(this, (byte) 0));
	}

	/**
	 * The null check lets this run even if no dialog was ever created.
	 */
	final void dismissProgress() {
		if (progressDialog != null)
			progressDialog.dismiss();
	}

	/**
	 * Shuts the request pool down and returns the request counter.
	 */
	static int shutdownPool(SpeedTestActivity activity) {
		if (activity.executor != null) {
			// shutdown accepts no new tasks but lets already submitted requests finish.
			activity.executor.shutdown();
			System.out.println("pool shutdown");
		}
		// The count comes from SpeedTestRequest's static state and is returned even when no pool
		// was created.
		return SpeedTestRequest.stopAndCount();
	}

	/**
	 * Shows the measured values, or an error where nothing was measured.
	 */
	static void showResult(SpeedTestActivity activity) {
		if (activity.requestSize == -1L) {
			activity.requestValueView.setText(R.string.speed_test_error);
		} else {
			activity.requestValueView.setText(activity.getString(R.string.speed_test_request_unit,
					String.valueOf(activity.requestSize * 2L)));
		}
		if (activity.downloadSize > 0L) {
			activity.downloadValueView.setText(activity.getString(R.string.speed_test_download_unit,
					Formatter.formatFileSize(activity, activity.downloadSize)));
		} else {
			activity.downloadValueView.setText(R.string.speed_test_error);
		}
		activity.dismissProgress();
	}

	static void showProgress(SpeedTestActivity activity) {
		activity.progressDialog = new LoadingProgressDialog(activity, "");
		activity.progressDialog.setMessage(activity.getString(R.string.speed_test_load));
		activity.progressDialog.setOnCancelListener(new SpeedTestCancelListener(activity));
		// Showing a dialog on a finishing activity can throw a bad window token error, so it is
		// skipped then.
		if (!activity.isFinishing()) {
			activity.progressDialog.show();
		}
	}

	/**
	 * Runs 20 parallel requests against the speed test URL.
	 */
	static void startRequests(SpeedTestActivity activity) {
		activity.executor = Executors.newCachedThreadPool();
		// Clears SpeedTestRequest's shared static state before the new batch is submitted.
		SpeedTestRequest.reset();
		String url = activity.getString(R.string.speed_test_request_url);
		// A cached pool starts threads as needed, so all 20 requests can run concurrently against
		// the same URL.
		for (int i = 0; i < 20; i++) {
			activity.executor.execute(new SpeedTestRequest(url));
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
