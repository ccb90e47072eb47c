package com.soldetec.business.app.account.config;

import android.content.Context;
import android.content.res.Resources;

import com.soldetec.business.R;

public class WxConfig {

    public static String appId = "";
    public static String appSecret = "";

    /**
     * Both fields stay empty strings until this runs, so call it before reading appId or
     * appSecret.
     */
    public static void init(Context context) {
        Resources resources = context.getResources();
        appId = resources.getString(R.string.wx_app_id);
        appSecret = resources.getString(R.string.wx_app_secret);
    }
}
