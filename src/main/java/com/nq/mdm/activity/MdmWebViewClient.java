/*
 * WebView client for MDMWebActivity that overrides only SSL error handling. Every other callback
 * keeps the default WebViewClient behaviour.
 */
package com.nq.mdm.activity;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class MdmWebViewClient extends WebViewClient {
    final MDMWebActivity activity;

    MdmWebViewClient(MDMWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // do not load pages whose certificate fails validation
        handler.cancel();
    }
}
