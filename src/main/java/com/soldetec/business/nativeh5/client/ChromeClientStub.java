/*
 * No-op hooks shaped like WebChromeClient callbacks: page progress is ignored, and the console,
 * alert and confirm hooks each return false, so this class handles none of those events.
 */
package com.soldetec.business.nativeh5.client;

import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebView;

public class ChromeClientStub {

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return false;
    }

    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return false;
    }

    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return false;
    }
}
