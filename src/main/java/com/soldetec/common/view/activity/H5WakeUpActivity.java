/*
 * Opens an in-app page from a scheme link. onCreate takes this activity out of ActivityStack,
 * passes its Intent to handleWakeUpIntent and finishes. handleWakeUpIntent acts only when the
 * Intent's scheme equals wake_up_scheme and its encoded path equals wake_up_path. It then records
 * the "qd" query parameter as the wake way and stores "backurl" in AppNavigator.backUrl. Finally
 * it opens the "url" parameter through AppNavigator.openWithParams, with every other query
 * parameter appended to that URL and also passed as a map.
 */
package com.soldetec.common.view.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.bubu.qingsong.R;
import com.soldetec.business.app.base.BaseActivity;
import com.soldetec.business.app.core.ActivityStack;
import com.soldetec.common.helper.AppNavigator;
import com.soldetec.lib.common.utils.UrlUtils;
import com.xm.xmlog.XMLogManager;

import java.util.HashMap;
import java.util.Map;

public class H5WakeUpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.removeActivity(this);
        Intent intent = getIntent();
        handleWakeUpIntent(intent, this);
        finish();
    }

    // 处理通过 scheme 唤起的跳转
    public static void handleWakeUpIntent(Intent intent, Context context) {
        // A null Intent, or one whose scheme, data or path does not match, opens nothing.
        if (intent == null) {
            return;
        }
        String scheme = intent.getScheme();
        String wakeUpScheme = context.getString(R.string.wake_up_scheme);

        Uri uri = intent.getData();
        if (uri != null && wakeUpScheme.equals(scheme)) {
            String path = uri.getEncodedPath();
            String wakeUpPath = context.getString(R.string.wake_up_path);
            if (wakeUpPath.equals(path)) {
                String url;
                String attachParams = "";
                Map<String, String> paramMap = new HashMap<>();
                String openUrl = uri.getQueryParameter("url");
                String wakeWay = uri.getQueryParameter("qd");
                XMLogManager.getInstance().setWakeWay(wakeWay);
                String backUrl = uri.getQueryParameter("backurl");

                // Only "url" is skipped, so "qd" and "backurl" also end up in both paramMap and
                // the appended string; for "?url=X&qd=a&backurl=b" attachParams becomes
                // "qd=a&backurl=b&".
                for (String name : uri.getQueryParameterNames()) {
                    if ("url".equals(name)) {
                        continue;
                    }

                    paramMap.put(name, uri.getQueryParameter(name));
                    // getQueryParameter returns decoded values, so names and values are encoded
                    // again before being joined into the query string.
                    attachParams += Uri.encode(name) + "=" + Uri.encode(uri.getQueryParameter(name)) + "&";
                }
                // 除 url 外的参数拼接到 url 之后
                if (!TextUtils.isEmpty(openUrl) && !TextUtils.isEmpty(attachParams)) {
                    // Drops the trailing "&" left by the loop, turning "qd=a&" into "qd=a".
                    if (attachParams.length() > 1 && attachParams.endsWith("&")) {
                        attachParams = attachParams.substring(0, attachParams.length() - 1);
                    }
                    url = UrlUtils.appendParams(openUrl, attachParams);
                } else {
                    // With no "url" parameter, or no other parameters, the url value is opened
                    // exactly as given.
                    url = openUrl;
                }
                // backUrl is a static field, so it keeps this value until the next wake-up sets it
                // again.
                AppNavigator.backUrl = backUrl;
                AppNavigator.openWithParams(context, url, paramMap);
            }

        }
    }

}
