/*
 * Configures the crash-reporting SDK once, with the channel, app version, device id and device
 * model, then initialises it using the app id from string resource e0.
 */
package com.soldetec.common.utils;

import android.content.Context;

import com.bubu.qingsong.R;
import com.soldetec.business.app.device.ChannelUtil;
import com.soldetec.business.app.device.DeviceParams;
import com.tencent.bugly.crashreport.CrashReport;

public class CrashInitializer {

    public static synchronized void initCrash(Context context) {
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setAppChannel(ChannelUtil.getChannel(context));//设置渠道
        strategy.setAppVersion("2.1.1"); //App的版本
        strategy.setDeviceID(DeviceParams.getDeviceId());
        strategy.setDeviceModel(DeviceParams.getDeviceModel());
        // The false argument turns off the SDK's debug mode.
        CrashReport.initCrashReport(context, context.getResources().getString(R.string.e0), false, strategy);
    }
}
