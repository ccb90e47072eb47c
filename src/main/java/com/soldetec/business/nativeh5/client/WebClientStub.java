/*
 * Default hooks shaped like WebViewClient callbacks. Both interception methods return null, so no
 * substitute response is ever supplied. shouldOverrideUrlLoading returns false, and the page
 * start, page finish and error hooks do nothing.
 */
package com.soldetec.business.nativeh5.client;

import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

public class WebClientStub {
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return null;
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageFinished(WebView view, String url) {
    }

    public WebResourceResponse shouldInterceptUrl(WebView view, String url) {
        return null;
    }
}
