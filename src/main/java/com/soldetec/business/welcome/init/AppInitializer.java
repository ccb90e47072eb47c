/*
 * Startup in two phases. init always runs initBase: common and pre-init SDK setup, Glide's tag id,
 * lifecycle callbacks, the toast patch and the SVGA parser. It then calls initIfEligible.
 * initIfEligible runs ads, crash reporting, services, receivers and push only after privacy
 * consent. The static initialized flag limits that to once per process. Because of that flag,
 * initIfEligible can be called again after the user agrees.
 */
package com.soldetec.business.welcome.init;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ad.adlib.core.AdManager;
import com.ad.adlib.report.AdReporter;
import com.bubu.qingsong.R;
import com.bumptech.glide.request.target.ViewTarget;
import com.getui.gs.ias.core.GsConfig;
import com.getui.gs.sdk.GsManager;
import com.getui.gs.sdk.IGtcIdCallback;
import com.igexin.sdk.PushManager;
import com.pelraria.svgaplayer.SvgaParser;
import com.soldetec.business.ad.SplashAdConfig;
import com.soldetec.business.app.base.ActivityLifecycleMonitor;
import com.soldetec.business.app.device.DeviceParams;
import com.soldetec.business.interstitial.HomeInterstitialManager;
import com.soldetec.business.polling.PollingManager2;
import com.soldetec.business.push.report.ActivityLogger;
import com.soldetec.business.sdk.init.SdkInitializer;
import com.soldetec.business.userlevel.UserLevelManager;
import com.soldetec.business.common.toast.ToastFixer;
import com.soldetec.business.welcome.splash.SplashManager;
import com.soldetec.common.init.CommonInitializer;
import com.soldetec.common.helper.AppNavigator;
import com.soldetec.common.receiver.CustomAppInstalledReceiver;
import com.soldetec.common.receiver.NetChangeReceiver;
import com.soldetec.common.utils.CrashInitializer;

public class AppInitializer {
    /**
     * Set only after every step in initIfEligible returns, so an exception before that leaves it
     * false and a later call retries.
     */
    private static boolean initialized = false;


    private static void placeholder() {

    }

    public static void init(Application app) {
        initBase(app);
        initIfEligible(app);
    }

    private static void initBase(Application app){
        CommonInitializer.init(app);
        SdkInitializer.preInit(app);
        // 初始化图片加载库
        app.getApplicationContext();
        try {
            // Tells Glide to keep its request tag under this id, leaving a view's own setTag free.
            // Glide throws if the id is changed after being set or after its first request, so the
            // catch keeps startup going.
            ViewTarget.setTagId(R.id.fi);
        } catch (Exception e) {
            e.printStackTrace();
        }
        placeholder();
        // 初始化生命周期监听
        ActivityLifecycleMonitor.register(app);
        ActivityLifecycleMonitor.addCallback(SplashManager.lifecycleCallback);
        ActivityLifecycleMonitor.addCallback(AdReporter.INSTANCE.getActivityCallback());
        ToastFixer.patchToastService();
        //初始化SVGA播放器
        SvgaParser.INSTANCE.getShared().init(app.getApplicationContext());
    }
    public static void initIfEligible(Application app) {
        // Both conditions are needed: consent must be given and the setup must not have run yet.
        if (DeviceParams.isPrivacyAgreed() && !initialized) {
            CommonInitializer.checkFirstOpen();
            // The ad controller is set before AdManager.init runs.
            AdManager.INSTANCE.setAdController(new SplashAdConfig());
            AdManager.INSTANCE.init(app);
            CrashInitializer.initCrash(app);
            SdkInitializer.initServices();
            // 初始化各种组件
            initReceivers(app);
            // 初始化推送服务
            initPush(app);
            initialized = true;
        }
    }
    private static void initReceivers(Application app) {
        NetChangeReceiver.register(app.getApplicationContext());
        CustomAppInstalledReceiver.register(app);
        ActivityLifecycleMonitor.register(app);
        // activityCallback is a static field set when the class loads, so it is non-null here even
        // though it is declared below.
        ActivityLifecycleMonitor.addCallback(activityCallback);
    }

    //初始化推送
    private static void initPush(final Context context) {
        PushManager.getInstance().initialize(context);

        // The install channel is set before the Gs SDK's preInit and init calls.
        GsConfig.setInstallChannel(DeviceParams.getCleanAppQid());
        // The id callback is attached before preInit and init, so it is in place when they run.
        GsManager.getInstance().setGtcIdCallback(new IGtcIdCallback() {
            @Override
            public void onGetGtcId(String s) {
                Log.i("PUSH_LOG", s);
                // The id is saved even when empty. Only a non-empty id is reported.
                UserLevelManager.INSTANCE.saveGtcId(s);
                if (!TextUtils.isEmpty(s)) {
                    ActivityLogger.INSTANCE.reportPageShow("4000000",s);
                }
            }
        });

        /*初始化推送服务*/
        GsManager.getInstance().preInit(context);
        GsManager.getInstance().init(context);

    }
    private static ActivityLifecycleMonitor.ActivityLifecycleCallback activityCallback = new ActivityLifecycleMonitor.ActivityLifecycleCallback() {
        // backUrl becomes the four-letter string "null", not a null reference.
        @Override
        public void onActivityPaused(Activity activity) {
            // AppNavigator.backUrl is reset whenever any activity pauses.
            AppNavigator.backUrl = "null";
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Every resume of any activity refreshes polling and restarts the home interstitial job.
            PollingManager2.checkAndRefresh();
            HomeInterstitialManager.Companion.getInstance().startInterstitialJob();
        }
    };
}
