/*
 * Shows device details: traffic usage, storage usage and the last configuration update time.
 * onCreate only binds views. Each onStart sends a new traffic request through
 * OperatorOrderExecutor, with Limits 3002 and this activity's DeviceInfoHandler. It also
 * recomputes storage figures for the internal data directory and for up to two more storage paths
 * from DeviceUtil. requestTrafficInfo puts the traffic area into its waiting state before the
 * request is sent.
 */
package com.nq.mdm.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nq.mdm.R;
import com.nq.mdm.core.OperatorOrderExecutor;
import com.nq.mdm.core.StatsTracker;
import com.nq.mdm.data.app.Limits;
import com.nq.mdm.request.RequestData;
import com.nq.mdm.util.DeviceUtil;
import com.nq.mdm.util.SharedPrefs;

import java.io.File;

public class DeviceInfoActivity extends Activity {

	/**
	 * This is a shared singleton store. Its init in onCreate must run before onStart reads
	 * config_update_time_key.
	 */
	private SharedPrefs configStore = SharedPrefs.getInstance();

	Context appContext;
	/**
	 * Created with the activity and passed to every traffic request.
	 */
	private Handler handler = new DeviceInfoHandler(this);

	Button retryButton;

	ProgressBar trafficProgress;

	LinearLayout trafficConnLayout;
	LinearLayout trafficViewLayout;
	TextView trafficInfoView;

	TextView mobileValueView;
	TextView mobileUnitView;

	TextView wifiValueView;
	TextView wifiUnitView;

	private ProgressBar mobileProgress;// 手机内置
	private ProgressBar sdProgress;
	private ProgressBar exSdProgress;// 扩展的SD卡

	private TextView mobileStorageView;
	private TextView sdStorageView;
	private TextView exSdStorageView;

	private TextView titleView;
	private TextView configInfoView;
	private LinearLayout backLayout;
	
	private TextView sdTitleView;
	private TextView exSdTitleView;

	/**
	 * Switches the traffic area to its connecting state: the connection layout and spinner are
	 * shown, and the data layout and retry button are hidden. It then sends order 3002 with empty
	 * request data. It is called on every onStart.
	 */
	public final void requestTrafficInfo() {
		this.trafficConnLayout.setVisibility(View.VISIBLE);
		this.trafficViewLayout.setVisibility(View.GONE);

		this.retryButton.setVisibility(View.GONE);
		this.trafficProgress.setVisibility(View.VISIBLE);

		this.trafficInfoView.setText(R.string.traffic_info_conn);

		Limits limits = new Limits(3002);
		RequestData rd = new RequestData();

		OperatorOrderExecutor.executeOrder(appContext, limits, rd, handler);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mdm_device_info);
		// The application context is kept here and used for the request and for formatting file
		// sizes.
		this.appContext = this.getApplication();
		this.configStore.init(appContext);

		this.titleView = (TextView) this.findViewById(R.id.custom_title_txt);
		this.backLayout = (LinearLayout) this.findViewById(R.id.back);

		this.titleView.setText(R.string.mdm_title_device);

		this.backLayout.setOnClickListener(new DeviceInfoCloseListener(this));

		trafficConnLayout = (LinearLayout) findViewById(R.id.traffic_conn);
		trafficViewLayout = (LinearLayout) findViewById(R.id.traffic_view);
		trafficProgress = (ProgressBar) findViewById(R.id.pb_traffic_info);
		trafficInfoView = (TextView) findViewById(R.id.tv_traffic_info);
		retryButton = (Button) this.findViewById(R.id.btn_retry);

		mobileValueView = (TextView) findViewById(R.id.mobile_value);
		mobileUnitView = (TextView) findViewById(R.id.mobile_unit);
		wifiValueView = (TextView) findViewById(R.id.wifi_value);
		wifiUnitView = (TextView) findViewById(R.id.wifi_unit);

		mobileProgress = (ProgressBar) findViewById(R.id.storage_progress_bar_mobile);
		sdProgress = (ProgressBar) findViewById(R.id.storage_progress_bar_sd);
		exSdProgress = (ProgressBar) findViewById(R.id.storage_progress_bar_ex_sd);

		mobileStorageView = (TextView) findViewById(R.id.storage_info_mobile);
		sdStorageView = (TextView) findViewById(R.id.storage_info_sd);
		exSdStorageView = (TextView) findViewById(R.id.storage_info_ex_sd);

		configInfoView = (TextView) findViewById(R.id.config_info);
		
		sdTitleView = (TextView) findViewById(R.id.storage_info_sd_title);
		exSdTitleView = (TextView) findViewById(R.id.storage_info_sd_ext_title);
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

	@Override
	public void onStart() {
		super.onStart();
		this.requestTrafficInfo();

		// Both StatFs queries read the same data directory. The total is the block count times the
		// block size, and the available space is the available blocks times the block size.
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();

		long totalSize = totalBlocks * blockSize;

		File path2 = Environment.getDataDirectory();
		StatFs stat2 = new StatFs(path2.getPath());
		long blockSize2 = stat2.getBlockSize();
		long availableBlocks = stat2.getAvailableBlocks();

		long availableSize = availableBlocks * blockSize2;

		mobileProgress.setMax(100);
		// This is the used percentage, truncated to an integer. For example, with 8,000,000,000
		// bytes total and 2,000,000,000 available, 6,000,000,000 × 100 / 8,000,000,000 gives 75.
		// The multiplication is done in long, so it cannot overflow int before the cast.
		mobileProgress.setProgress((int) ((totalSize - availableSize) * 100 / totalSize));
		mobileStorageView.setText(getString(R.string.storage_info,
				Formatter.formatFileSize(appContext, totalSize), Formatter.formatFileSize(appContext,
						availableSize)));

		// If there is no primary external storage path, its title, bar and text are hidden instead
		// of showing zero.
		String externalStoragePath = DeviceUtil.getExternalStoragePath();

		if (externalStoragePath != null) {
			long sdTotalSize = DeviceUtil.getTotalSize(externalStoragePath);
			long sdAvailableSize = DeviceUtil.getAvailableSize(externalStoragePath);
			sdProgress.setMax(100);
			sdProgress.setProgress((int) ((sdTotalSize - sdAvailableSize) * 100 / sdTotalSize));
			sdStorageView.setText(getString(R.string.storage_info,
					Formatter.formatFileSize(appContext, sdTotalSize),
					Formatter.formatFileSize(appContext, sdAvailableSize)));
		} else {
			sdTitleView.setVisibility(View.GONE);
			sdProgress.setVisibility(View.GONE);
			sdStorageView.setVisibility(View.GONE);
		}

		// The same calculation runs for the second path from getStoragePath. A null path hides the
		// extended-card row.
		String externalStoragePath2 = DeviceUtil.getStoragePath();
		if (externalStoragePath2 != null) {
			long sdTotalSize = DeviceUtil.getTotalSize(externalStoragePath2);
			long sdAvailableSize = DeviceUtil.getAvailableSize(externalStoragePath2);
			exSdProgress.setMax(100);
			exSdProgress.setProgress((int) ((sdTotalSize - sdAvailableSize) * 100 / sdTotalSize));
			exSdStorageView.setText(getString(R.string.storage_info,
					Formatter.formatFileSize(appContext, sdTotalSize),
					Formatter.formatFileSize(appContext, sdAvailableSize)));
		} else {
			exSdTitleView.setVisibility(View.GONE);
			exSdProgress.setVisibility(View.GONE);
			exSdStorageView.setVisibility(View.GONE);
		}
		String timeStr = this.configStore.getString("config_update_time_key");
		// An empty or missing saved time shows the "no update time" text. Otherwise the time
		// string is placed into the update-time message.
		String timeText = TextUtils.isEmpty(timeStr) ? this
				.getString(R.string.config_info_updat_no_time) : this.getString(
				R.string.config_info_updat_time, timeStr);
		this.configInfoView.setText(timeText);

	}
}
