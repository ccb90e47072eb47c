/*
 * Lazily creates one instance that builds the IWXAPI from the application context and registers
 * the configured app id, and isWeChatInstalled and getApi both use that shared API object.
 */
package com.soldetec.business.wechat;

import android.content.Context;

import com.soldetec.business.app.account.config.WxConfig;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Description:微信注册管理类
 */

public class WXManager {

    private static WXManager instance;
    private static IWXAPI api;
    private Context context;

    /**
     * Only the first caller's context is used, and taking its application context avoids holding
     * on to an activity.
     */
    public static WXManager getInstance(Context context) {
        if (instance == null) {
            instance = new WXManager(context.getApplicationContext());
        }
        return instance;
    }

    private WXManager(Context context) {
        this.context = context;
        register();
    }

    public void register() {
        api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp(WxConfig.appId);
    }

    public boolean isWeChatInstalled() {
        return api.isWXAppInstalled();
    }

    public IWXAPI getApi() {
        return api;
    }
}
