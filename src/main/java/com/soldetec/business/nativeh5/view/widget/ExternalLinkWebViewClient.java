package com.soldetec.business.nativeh5.view.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.soldetec.business.nativeh5.client.WebViewStub;

public class ExternalLinkWebViewClient extends WebViewClient {
    private Activity activity;
    private WebView webView;
    private String lastUrl = "";

    public ExternalLinkWebViewClient(Activity activity2, WebView webView2, WebViewStub webViewStub) {
        this.activity = activity2;
        this.webView = webView2;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView2, String str) {
        // Only http and https URLs stay in the WebView, where the default handling lets the page
        // load them.
        if (str.startsWith("http:") || str.startsWith("https:")) {
            return super.shouldOverrideUrlLoading(webView2, str);
        }
        // Non-web schemes are handed to whichever app can open them.
        try {
            this.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(str)));
            return true;
        } catch (Exception unused) {
            // If no app can open the scheme, the link is still consumed so the WebView never tries
            // to load it.
            return true;
        }
    }

    @Override
    public void onReceivedSslError(WebView webView2, SslErrorHandler sslErrorHandler, SslError sslError) {
        // Any certificate error aborts the load instead of proceeding.
        sslErrorHandler.cancel();
    }

}
