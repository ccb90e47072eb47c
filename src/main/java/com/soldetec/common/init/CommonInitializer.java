/*
 * Sets up app-wide state from the Application. init fills AppHolder with the application and its
 * context, then runs UrlConfig and WxConfig setup and turns HouseCrypto off. checkFirstOpen, once
 * privacy is agreed, tells ChannelUtil whether this is the first open and records that it has
 * happened.
 */
package com.soldetec.common.init;

import android.app.Application;
import android.content.Context;

import com.soldetec.business.AppHolder;
import com.soldetec.business.app.account.config.WxConfig;
import com.soldetec.business.app.config.UrlConfig;
import com.soldetec.business.app.device.ChannelUtil;
import com.soldetec.business.app.device.DeviceParams;
import com.soldetec.business.common.globalprefs.GlobalPrefs;
import com.soldetec.business.crypto.HouseCrypto;

/**
 * 应用初始化入口。
 */
public class CommonInitializer {

    /**
     * 初始化全局上下文与业务配置。
     * @param app 当前 Application
     */
    public static void init(Application app) {
        Context ctx = app.getApplicationContext();
        // AppHolder is filled before the config calls below, with its inited flag set to false.
        initAppHolder(app, ctx);
        UrlConfig.init(ctx, false);
        WxConfig.init(ctx);
        HouseCrypto.setEnabled(false);
    }

    private static void initAppHolder(Application app, Context ctx) {
        AppHolder.setInited(false);
        AppHolder.setApplication(app);
        AppHolder.setContext(ctx);
    }

    /**
     * 检查是否首次打开，并将结果交给渠道工具。
     */
    public static void checkFirstOpen() {
        if (!DeviceParams.isPrivacyAgreed()) {
            return;
        }
        // Example: the first call after agreement reads the default true, stores false and passes
        // true, and every later call passes false. Before agreement nothing is read or stored, so
        // the first-open flag is still pending.
        boolean isFirstOpen = GlobalPrefs.getBoolean("is_app_first_open", true);
        if (isFirstOpen) {
            GlobalPrefs.putBoolean("is_app_first_open", false);
        }
        ChannelUtil.setChannelFlag(isFirstOpen);
    }


}
