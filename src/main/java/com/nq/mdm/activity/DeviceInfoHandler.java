/*
 * Updates the traffic area of the device info screen from handler messages. Code 1 carries Wi-Fi
 * and mobile totals in KB and shows each one as a value and unit pair. Code 0 swaps the progress
 * indicator for an error text and a retry button that asks the activity again. Other codes are
 * ignored.
 */
package com.nq.mdm.activity;

import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.view.View;

import com.nq.mdm.R;

final class DeviceInfoHandler extends Handler {
	
	final DeviceInfoActivity activity;

	DeviceInfoHandler(DeviceInfoActivity client) {
		super();
		this.activity = client;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// A missing key reads as 0, which takes the zero branch below.
			int wifiTKB = msg.getData().getInt("WifiTolKB");
			int mobileTKB = msg.getData().getInt("CeluarTolKB");
			activity.trafficConnLayout.setVisibility(View.GONE);
			activity.trafficViewLayout.setVisibility(View.VISIBLE);
			if (wifiTKB == 0) {
				activity.wifiValueView.setText("0");
				activity.wifiValueView.setTextColor(activity.getResources( ).getColor(R.color.text_secondary));
				activity.wifiUnitView.setText("MB");
				activity.wifiUnitView.setTextColor(activity.getResources( ).getColor(R.color.text_secondary));
			} else {
				// The total is widened to long before multiplying so that large KB totals cannot
				// overflow int; e.g. 2048 KB becomes 2097152 bytes, formatted like "2.00 MB".
				String wifiVUStr = Formatter.formatFileSize(activity.appContext, (long) wifiTKB * 1024);
				// The formatted text is split two characters from the end, so "2.00 MB" gives
				// value "2.00 " and unit "MB"; this relies on the unit having two letters.
				activity.wifiValueView.setText(wifiVUStr.substring(0, wifiVUStr.length() - 2));
				activity.wifiUnitView.setText(wifiVUStr.substring(wifiVUStr.length() - 2, wifiVUStr.length()));
			}
			if (mobileTKB == 0) {
				activity.mobileValueView.setText("0");
				activity.mobileValueView.setTextColor(activity.getResources( ).getColor(R.color.text_secondary));
				activity.mobileUnitView.setText("MB");
				activity.mobileUnitView.setTextColor(activity.getResources( ).getColor(R.color.text_secondary));
			} else {
				String mobileVUStr = Formatter.formatFileSize(activity.appContext, (long) mobileTKB * 1024);
				activity.mobileValueView.setText(mobileVUStr.substring(0, mobileVUStr.length() - 2));
				activity.mobileUnitView.setText(mobileVUStr.substring(mobileVUStr.length() - 2, mobileVUStr.length()));
			}
			break;
		case 0:
			activity.trafficProgress.setVisibility(View.GONE);
			activity.trafficInfoView.setText(R.string.traffic_info_error);
			activity.retryButton.setVisibility(View.VISIBLE);
			// Each error message attaches a new listener, which replaces the previous one.
			activity.retryButton.setOnClickListener(new DeviceInfoRetryListener(this));
			break;
		}
	}
}
