/*
 * Two-stage startup for the common SDK. preInit reads app ids and an organization string from
 * resources. It gathers these with the channel, version, custom user params and an executor into
 * one XMCommonConfig and hands it to XMCommonManager.preInit. initServices registers a callback
 * for a successful OAID fetch, then calls XMCommonManager.init and XMLogManager.init.
 */
package com.soldetec.business.sdk.init;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import com.soldetec.business.R;
import com.soldetec.business.app.device.ChannelUtil;
import com.soldetec.business.sdk.params.CustomParams;
import com.soldetec.common.manager.SrManager;
import com.soldetec.lib.common.util.MainHandler;
import com.soldetec.lib.common.util.ThreadUtil;
import com.soldetec.business.login.helper.LoginHelper;
import com.xm.thirdsdk.ashum.ShuMeiParamConfig;
import com.xm.xmcommon.XMCommonConfig;
import com.xm.xmcommon.XMCommonManager;
import com.xm.xmcommon.interfaces.IAttributionInfoListener;
import com.xm.xmcommon.interfaces.IOaidCallback;
import com.xm.xmcommon.manager.XMServiceManager;
import com.xm.xmlog.XMLogManager;

public class SdkInitializer {

    public static void preInit(Application application) {
        Context context = application.getApplicationContext();
        Resources resources = context.getResources();
        String appTypeId = resources.getString(R.string.apptypeid);
        String appSubId = resources.getString(com.bubu.qingsong.R.string.dj);
        ShuMeiParamConfig shuMeiParamConfig = new ShuMeiParamConfig();
        shuMeiParamConfig.setOrganization(resources.getString(R.string.shumei_organization));
        // The package name is used as the app id in this config.
        shuMeiParamConfig.setAppid(context.getPackageName());

        CustomParams customParams = new CustomParams();
        XMCommonConfig commonConfig = new XMCommonConfig.Builder()
                .setAppTypeId(appTypeId)
                .setAppSubId(appSubId)
                .setAppQid(ChannelUtil.getChannel(context))
                .setSmallVer(ChannelUtil.getSmallVersion(context))
                .setTest(false)
                .setCustomParams(customParams)
                .setShuMeiParamConfig(shuMeiParamConfig)
                .setExecutorService(ThreadUtil.getExecutorService())
                .setAttributionInfoListener(new IAttributionInfoListener() {
                    @Override
                    public void callback(String deviceId, String os, String packageName, String sceneId) {
                        // Each time attribution info arrives, the Sr status is fetched again; the
                        // callback's arguments are not used.
                        SrManager.Companion.getInstance().fetchSrStatus();
                    }
                }).build();
        XMCommonManager.getInstance().preInit(application, commonConfig);
    }

    public static void initServices() {
        // Registered before XMCommonManager.init runs. On a successful OAID fetch with the channel
        // flag false, auto-login is posted to the main thread 100 ms later; with the flag true,
        // nothing is done.
        XMServiceManager.getInstance().addOaidCallback(new IOaidCallback() {
            @Override
            public void onFetchSuccess() {
                if (!ChannelUtil.getChannelFlag()) {
                    MainHandler.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LoginHelper.autoLogin();
                        }
                    }, 100);
                }
            }
        });
        XMCommonManager.getInstance().init();

        XMLogManager.getInstance().init();
    }
}
