package com.soldetec.business.app.account.config;

import android.content.Context;
import android.content.res.Resources;

import com.soldetec.business.R;

public class WxConfig {

    public static String appId = "";
    public static String appSecret = "";
    /**
     * Host of WeChat's web API (token and user info), from the wx_api_host setting.
     */
    public static String apiHost = "";

    /**
     * The fields stay empty strings until this runs, so call it before reading appId,
     * appSecret or apiHost.
     */
    public static void init(Context context) {
        Resources resources = context.getResources();
        appId = resources.getString(R.string.wx_app_id);
        appSecret = resources.getString(R.string.wx_app_secret);
        apiHost = resources.getString(R.string.wx_api_host);
    }
}
