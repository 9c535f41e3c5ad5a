/*
 * Shows a map page from the app's assets in a WebView once network location is on.
 * loadLocation(true) runs from onCreate. If the network provider is off, it shows a toast and
 * opens location settings with request code 1. onActivityResult then calls loadLocation(false),
 * which finishes the activity if the provider is still off. The activity is its own
 * LocationListener: lastLocation holds the last known fix or the newest update, and onDestroy
 * removes the updates.
 */
package com.nq.mdm.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.nq.mdm.R;
import com.nq.mdm.core.AppLogger;
import com.nq.mdm.core.MdmUtils;
import com.nq.mdm.core.StatsTracker;
import com.nq.mdm.util.AppUtils;

public class GoogleLocationActivity extends Activity implements LocationListener {

	WebView webView;
	/**
	 * Holds the last known location from the best enabled provider for fine accuracy, and each
	 * update replaces it. It may stay null.
	 */
	Location lastLocation;
	private TextView titleView;

	private void loadLocation(boolean first) {

		LocationManager lm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

		// Only the network provider is checked here. The provider actually queried is chosen
		// afterwards from the criteria.
		boolean ok = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

		if (!ok) {
			if (first) {
				Intent intent = new Intent();
				intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				Toast.makeText(this, this.getString(R.string.tip_turn_on_location_service),
						Toast.LENGTH_LONG).show();
				try {
					// If no settings screen can be started, the activity gives up and finishes.
					this.startActivityForResult(intent, 1);
				} catch (Exception e) {
					this.finish();
				}
			} else {
				this.finish();
			}
		} else {
			Criteria criteria = new Criteria();
			criteria.setAccuracy(Criteria.ACCURACY_FINE);
			String provider = lm.getBestProvider(criteria, true);
			try {
				lastLocation = lm.getLastKnownLocation(provider);
				if (this.lastLocation == null) {
					// Updates are requested only when there is no cached fix. A minimum time and
					// distance of 0 ask for every update.
					lm.requestLocationUpdates(provider, 0, 0, this);
				}
				boolean isNetworkAvaiable = MdmUtils.isNetworkAvailable(this);
				// With no network an alert is shown and the WebView is never loaded.
				if (!isNetworkAvaiable) {
					AppUtils.showAlert(this, R.string.mdm_title_location, R.string.dig_location_error,R.string.btn_ok);
					return;
				} 
			} catch (Exception e) {
				// A failure while getting the location is only logged, and the map still loads.
				AppLogger.error("GoogleLocationActivity", "无法获得位置信息！");
			}

			webView = (WebView) this.findViewById(R.id.webView1);
			WebSettings webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webView.setWebViewClient(new GoogleLocationWebViewClient(this));
			webView.loadUrl("file:///android_asset/html/map_google.html");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			this.loadLocation(false);
			break;

		default:
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mdm_map2);

		this.titleView = (TextView) this.findViewById(R.id.custom_title_txt);
		this.titleView.setText(R.string.mdm_title_location2);

		this.loadLocation(true);

	}

	@Override
	protected void onDestroy() {
		LocationManager lm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		lm.removeUpdates(this);
		super.onDestroy();
	}

	@Override
	public void onLocationChanged(Location location) {
		lastLocation = location;
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatsTracker.trackPageEnd(this);
	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		StatsTracker.trackPageStart(this);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

}
