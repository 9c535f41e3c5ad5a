/*
 * Once the map page finishes loading, centers it on the activity's last known location through a
 * script call. When no location is known, it shows a long error toast instead.
 */
package com.nq.mdm.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.nq.mdm.R;

final class GoogleLocationWebViewClient extends WebViewClient {
	final GoogleLocationActivity activity;

	GoogleLocationWebViewClient(GoogleLocationActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		if (activity.lastLocation != null) {
			// For latitude 31.2 and longitude 121.5 this builds "javascript:centerAt(31.2,121.5)",
			// so the loaded page has to define centerAt.
			String centerURL = "javascript:centerAt("
					+ activity.lastLocation.getLatitude() + ","
					+ activity.lastLocation.getLongitude() + ")";
			System.out.println("centerURL:" + centerURL);
			activity.webView.loadUrl(centerURL);

		} else {
			Toast.makeText( activity.getApplicationContext( ),
					activity.getString( R.string.dig_location_error ),
					Toast.LENGTH_LONG).show( );
		}
	}

}
