/*
 * Two helpers for WebView pages: a one-shot cache clear driven by a stored preference flag, and a
 * plain string append of one query parameter.
 */
package com.soldetec.business.nativeh5.util;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.soldetec.business.common.globalprefs.GlobalPrefs;

public class WebViewUtils {
    public static boolean clearWebViewCache(Context context, WebView webView) {
        if (null == webView) {
            return false;
        }

        // The cache is cleared only when the flag is set. The finally block resets the flag and
        // returns true even if clearCache threw, so the clear runs once per time the flag is set.
        boolean result = GlobalPrefs.getBoolean("key_clear_webview_cache_swtich_by_setting", false);
        if (result) {
            try {
                webView.clearCache(true);
            } catch (Throwable e) {
                // 在某些情况下可能出现异常
            } finally {
                GlobalPrefs.putBooleanAsync("key_clear_webview_cache_swtich_by_setting", false);
                return true;
            }
        }

        return false;
    }

    /**
     * An empty url gives "" and an empty value leaves the url unchanged. Nothing is encoded. For
     * example, "a.html?x=1" with p and 2 gives "a.html?x=1&p=2".
     */
    public static String appendUrlParam(String url, String paramName, String paramValue) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        if (!TextUtils.isEmpty(paramValue)) {
            if (url.contains("?")) {
                url += "&" + paramName + "=" + paramValue;
            } else {
                url += "?" + paramName + "=" + paramValue;
            }
        }

        return url;
    }
}
