/*
 * Shows a map page from the app's assets in a WebView whose script can call back into this
 * activity as the "Android" object. The page's getLocation call reads the cached latitude and
 * longitude strings. It then either centres the page on them through the page's setCenter function
 * or shows an alert.
 */
package com.nq.mdm.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nq.mdm.R;
import com.nq.mdm.core.MdmUtils;
import com.nq.mdm.core.StatsTracker;
import com.nq.mdm.util.AppUtils;
import com.nq.mdm.util.SharedPrefs;

public class LocationGoogleActivity extends Activity {
    private WebView webView;
    private TextView titleView;
    private LinearLayout backButton;
    
    @JavascriptInterface
    public void getLocation(){
        // Page script calls this on the bridge thread; the WebView and the alert need the UI thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // The re-posted call finds the main looper, so the work below runs once, on the UI
            // thread, and the bridge call itself returns at once.
            runOnUiThread(new Runnable() {
                public void run() {
                    getLocation();
                }
            });
            return;
        }
        SharedPrefs prefs = SharedPrefs.getInstance();
        prefs.init(this);
        String lat = prefs.getString("latitude_key");
        String longi = prefs.getString("longitude_key");
        // All of these checks must pass; a null or empty value, or no network, shows the alert
        // instead. The values are quoted as strings, e.g. setCenter('31.2304000', '121.4737000').
        if(MdmUtils.isNetworkAvailable(this) && longi != null && lat != null && !longi.equals("") && !lat.equals("")){
            webView.loadUrl("javascript:setCenter('" + lat + "', '" + longi + "')");
        }else{
            AppUtils.showAlert(this, R.string.mdm_title_location, R.string.dig_location_error, R.string.btn_ok);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mdm_map2);
        titleView = (TextView) findViewById(R.id.custom_title_txt);
        backButton = (LinearLayout) findViewById(R.id.back);
                
        titleView.setText(R.string.mdm_title_location2);
        
        backButton.setOnClickListener(new LocationGoogleCloseListener(this));
        webView = (WebView) findViewById(R.id.webView1);
        // On newer API levels, page script can reach only methods annotated with
        // @JavascriptInterface, such as getLocation.
        webView.addJavascriptInterface(this, "Android");
        WebSettings setting = webView.getSettings();
        setting.setJavaScriptEnabled(true);
        
        // 不使用缓存
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The page is loaded after the bridge and the JavaScript setting are in place, so it can
        // call Android.getLocation as soon as it runs.
        webView.loadUrl("file:///android_asset/html/map.html");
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
