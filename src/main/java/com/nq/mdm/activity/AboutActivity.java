/*
 * Shows an about screen with a custom title, the app version name prefixed with "V", the build
 * value from AppUtils and the server address stored under "server_ip". The logo image gets a click
 * listener built around this activity. Page start and end are reported to StatsTracker on resume
 * and pause.
 */
package com.nq.mdm.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.nq.mdm.R;
import com.nq.mdm.core.StatsTracker;
import com.nq.mdm.util.AppUtils;
import com.nq.mdm.util.SharedPrefs;

public class AboutActivity extends Activity {

	private ImageView logoView;
	private TextView titleView;
	private TextView versionView;
	private TextView buildView;
	private TextView serverView;
	private SharedPrefs config= SharedPrefs.getInstance();
	 int tapCount=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The window feature has to be requested before setContentView, or the framework rejects
		// the request.
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mdm_about);
		// The preferences are initialised with this context before the server_ip lookup below
		// reads them.
		config.init(this);
		
		titleView = (TextView) this.findViewById(R.id.custom_title_txt);
		versionView = (TextView) this.findViewById(R.id.textView_version);
		buildView = (TextView) this.findViewById(R.id.textView_build);
		serverView = (TextView) this.findViewById(R.id.textView_server);
		logoView = (ImageView) this.findViewById(R.id.imageView_about);
		
		titleView.setText(getString(R.string.about));
		versionView.setText("V"+AppUtils.getAppVersionName(this));
		buildView.setText(AppUtils.getAppVersionCode(this, this.getClass()));
		serverView.setText(config.getString("server_ip"));
		
		logoView.setOnClickListener(new AboutClickListener(this));
		
		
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
