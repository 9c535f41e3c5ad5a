/*
 * Shows one web page in a WebView, with a title bar and a back control. onCreate reads the page
 * title and URL from the launching intent, attaches custom page and chrome clients that receive
 * this activity, and loads the URL. onPause and onResume report page end and page start to
 * StatsTracker.
 */
package com.nq.mdm.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nq.mdm.R;
import com.nq.mdm.core.DeviceConstants;
import com.nq.mdm.core.StatsTracker;

/**
 * 当前的webActivity只能查看当前的url页面
 * 
 */
public class MDMWebActivity extends Activity
{
    
    private TextView nameView;
    
    private LinearLayout backLayout;
    
    /**
     * webview展示链接。
     * */
    private WebView webView;
    
    ProgressBar progressBar;
    
    /**
     * web展示界面。
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mdm_web);
        
        nameView = (TextView) findViewById(R.id.custom_title_txt);
        backLayout = (LinearLayout) findViewById(R.id.back);
        nameView.setText(R.string.mdm_title_location);
        backLayout.setOnClickListener(new WebCloseListener(this));
        // Both extras are read with the intent keys in DeviceConstants, and the title read here
        // replaces the resource title set just above.
        final String mName = getIntent().getStringExtra(DeviceConstants.extraTitle);
        final String sUrl = getIntent().getStringExtra(DeviceConstants.extraUrl);
        nameView.setText(mName);
        
        progressBar = (ProgressBar) findViewById(R.id.web_progressbar);
        webView = (WebView) findViewById(R.id.WebView);
        WebSettings settings = webView.getSettings();
        // LOAD_NO_CACHE makes the WebView fetch from the network each time instead of using cached
        // copies.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        WebViewClient client = new MdmWebViewClient(this);
        webView.setWebViewClient(client);
        WebChromeClient wvcc = new MdmWebChromeClient(this);
        webView.setWebChromeClient(wvcc);
        // Loading starts only after both clients are attached, so they receive the first page's
        // events.
        webView.loadUrl(sUrl);
        
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        StatsTracker.trackPageEnd(this);
    }

    @Override
    protected void onResume()
    {
    	super.onResume();
    	StatsTracker.trackPageStart(this);
    }
    
}
