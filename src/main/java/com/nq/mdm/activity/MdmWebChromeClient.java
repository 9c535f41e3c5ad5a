/*
 * Mirrors WebView page-load progress, from 0 to 100, into the MDMWebActivity progress bar, and
 * hides the bar once loading reaches 100.
 */
package com.nq.mdm.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class MdmWebChromeClient extends WebChromeClient {
    final MDMWebActivity activity;

    MdmWebChromeClient(MDMWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        activity.progressBar.setProgress(newProgress);
        // Only exactly 100 hides the bar, and nothing here makes it visible again.
        if (newProgress == 100) {
            activity.progressBar.setVisibility(View.GONE);
        }
    }
}
