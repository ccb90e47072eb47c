/*
 * Keeps http and https navigation inside the WebView and hands every other URL scheme to the
 * system as a VIEW intent. It also stops any page whose certificate fails checking.
 */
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

    public ExternalLinkWebViewClient(Activity activity, WebView webView, WebViewStub webViewStub) {
        this.activity = activity;
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The prefix check is case-sensitive, so a URL starting with HTTP: in capitals takes the
        // intent branch.
        if (url.startsWith("http:") || url.startsWith("https:")) {
            return super.shouldOverrideUrlLoading(view, url);
        }
        // Non-web schemes are handed to whichever app can open them.
        try {
            this.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
            return true;
        } catch (Exception unused) {
            // startActivity throws when no installed app can open the URI. Returning true here
            // still keeps the WebView from trying to load that scheme itself.
            return true;
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Cancelling makes every SSL error abort the request instead of proceeding.
        handler.cancel();
    }

}
