/*
 * Holds process-wide static state for the library. preInit copies the Application, its context and
 * the simple flags out of the config. init needs preInit to have run first, because it reads
 * sXMCommonConfig and sContext; it sets up the executor, host links and listeners, applies history
 * params, then fills in first-open, install date, version strings and qid. The install date, clean
 * qid and first-open flag are kept in shared preferences, so later launches reuse them. The
 * getters only return fields, which stay null or false until the matching init step has run.
 */
package com.xm.xmcommon.base;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.xm.thirdsdk.ashum.ShuMeiParamConfig;
import com.xm.xmcommon.XMCommonConfig;
import com.xm.xmcommon.business.storage.XMCommonSpManager;
import com.xm.xmcommon.constants.XMDefaultHostLinkConstant;
import com.xm.xmcommon.manager.XMServiceManager;
import com.xm.xmcommon.util.XMAppInfoUtil;
import com.xm.xmcommon.util.XMStringUtil;
import com.xm.xmcommon.util.XMThreadManager;

import java.text.SimpleDateFormat;

/**
 * app的静态数据
 */

public class XMGlobal {
    /**
     * Application context taken in preInit, not whatever Context the caller holds.
     */
    private static Context sContext;
    private static Application sApplication;
    private static XMCommonConfig sXMCommonConfig;

    private static String sAppTypeId;

    // 不含安装日期的qid
    private static String sCleanQid;
    // 完整的qid，由cleanQid和安装日期拼接而成
    private static String sQid;
    // 安装日期，和cleanQid一起组成qid
    private static String sInstallDate;

    // 是否首次打开
    private static boolean sIsFirstOpen;

    // log开关
    private static boolean isLogEnable;
    // 是否不收集全场景打开日志
    private static boolean notCollectAllSceneOpenLog;

    // 是否支持归因adid和creative
    private static boolean supportAttributionAdAndCreative;

    // 是否是测试环境
    private static boolean sIsTest;

    // 数美参数配置
    private static ShuMeiParamConfig shuMeiParamConfig;

    // 子渠道id
    private static String sAppSubId;

    // 应用的版本号
    private static String sAppVer;
    /**
     * Version name with each dot-separated part prefixed by "0". It stays null when the version
     * name has no dot.
     */
    private static String sAppVerInt;
    /**
     * Both small-version fields are set only when the config gives a non-empty small version.
     */
    private static String sAppSmallVer;
    private static String sAppSmallVerInt;

    // sdk初始化标志
    private static boolean isSdkInit = false;

    /**
     * 初始化数据
     */
    public static void preInit(Application application, XMCommonConfig commonConfig) {
        // Plain assignments only. Everything that touches storage or other managers waits for
        // init.
        sApplication = application;
        sXMCommonConfig = commonConfig;
        // Storing the application context avoids keeping an Activity alive through a static field.
        sContext = sApplication.getApplicationContext();
        sAppTypeId = commonConfig.getAppTypeId();
        sIsTest = commonConfig.isTest();
        shuMeiParamConfig = commonConfig.getShuMeiParamConfig();
        sAppSubId = commonConfig.getAppSubId();
        isLogEnable = commonConfig.isLogEnable();
        notCollectAllSceneOpenLog = commonConfig.isNotCollectAllSceneOpenLog();
        supportAttributionAdAndCreative = commonConfig.isSupportAttributionAdAndCreative();
    }

    public static void init() {
        // The flag is raised before the remaining setup, so isSdkInit reports true even if a later
        // step throws.
        isSdkInit = true;
        // The executor is installed first so that any later work passed to XMThreadManager uses
        // the configured pool.
        XMThreadManager.setExecutorService(sXMCommonConfig.getExecutorService());
        XMParamFade.init(sXMCommonConfig);
        XMDefaultHostLinkConstant.init(sIsTest);
        // 初始化归因信息监听
        XMServiceManager.getInstance().setAttributionInfoListener(sXMCommonConfig.getAttributionInfoListener());
        // 初始化OAID监听
        XMServiceManager.getInstance().setOaidInitListener(sXMCommonConfig.getOaidInitListener());
        // 处理历史参数
        HistoryParamHandlerUtil.handleHistoryParam(sContext, sXMCommonConfig.getHistoryParams());
        // 判断app是否首次打开
        initFirstOpen();
        // app安装日期
        initAppInstallDate();
        // The order of the next three calls matters: the small version appends to sAppVer and
        // sAppVerInt, and qid appends sInstallDate set just above.
        initAppVerInfo(sContext);
        initAppSmallVerInfo(sXMCommonConfig);
        initQid(sXMCommonConfig);
    }

    private static void initAppInstallDate() {
        // 不存在安装日期，则生成，否则返回之前的
        sInstallDate = XMCommonSpManager.getInstance().getString("key_install_date", null);
        if (TextUtils.isEmpty(sInstallDate)) {
            // Six digits: two-digit year, month, day, in the device's default time zone.
            sInstallDate = new SimpleDateFormat("yyMMdd").format(System.currentTimeMillis());
            XMCommonSpManager.getInstance().putString("key_install_date", sInstallDate);
        }
    }

    /**
     * 初始化app的版本名称和版本号
     */
    private static void initAppVerInfo(Context context) {
        sAppVer = XMAppInfoUtil.getVersionName(context);
        // A name without a dot, e.g. "5", leaves sAppVerInt null.
        if (!XMStringUtil.isEmpty(sAppVer) && sAppVer.contains(".")) {
            String[] array = sAppVer.split("\\.");
            int length = array.length;
            // A name made only of dots, e.g. ".", splits to an empty array, so nothing is set.
            if (length > 0) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < length; i++) {
                    // Parts are not padded to a fixed width. For example, "1.10.3" gives
                    // "01"+"010"+"03" = "0101003".
                    sb.append("0").append(array[i]);
                }
                sAppVerInt = sb.toString();
            }
        }
    }

    private static void initAppSmallVerInfo(XMCommonConfig commonConfig) {
        String smallVerPrefix = commonConfig.getSmallVer();
        // With no small version, both small-version fields stay null.
        if (XMStringUtil.isEmpty(smallVerPrefix)) {
            return;
        }
        sAppSmallVer = getAppVer() + "." + smallVerPrefix;
        sAppSmallVerInt = getAppVerInt() + "0" + smallVerPrefix;
    }

    /**
     * 是否首次打开app
     */
    private static void initFirstOpen() {
        // A missing key defaults to true. The stored flag is cleared at once, so only the first
        // init of an install sees true.
        sIsFirstOpen = XMCommonSpManager.getInstance().getBoolean("key_is_app_first_open", true);
        if (sIsFirstOpen) {
            // 置为false
            XMCommonSpManager.getInstance().putBoolean("key_is_app_first_open", false);
        }
    }

    /**
     * 初始化qid
     */
    private static void initQid(XMCommonConfig request) {
        // A stored clean qid wins over the config value, so one set through resetAppQid or history
        // params survives restarts.
        sCleanQid = XMCommonSpManager.getInstance().getString("key_clean_qid", null);
        if (TextUtils.isEmpty(sCleanQid)) {
            // 本地不存在时使用配置的qid
            sCleanQid = request.getAppQid();
            XMCommonSpManager.getInstance().putString("key_clean_qid", sCleanQid);
        }
        // sQid stays null when neither storage nor config supplied a clean qid.
        if (!TextUtils.isEmpty(sCleanQid)) {
            sQid = sCleanQid + sInstallDate;
        }
    }

    /**
     * 外部重置app的qid
     */
    public static void resetAppQid(String appQid) {
        // Empty input is ignored and the current qid is kept.
        if (TextUtils.isEmpty(appQid)) {
            return;
        }
        // 更新本地cqid存储
        XMCommonSpManager.getInstance().putString("key_clean_qid", appQid);
        sCleanQid = appQid;
        // The full qid is the clean qid followed by the current install date.
        sQid = sCleanQid + sInstallDate;
    }

    /**
     * 重置安装日期
     */
    private static void resetAppInstallDate(String installDate) {
        if (TextUtils.isEmpty(installDate)) {
            return;
        }
        sInstallDate = installDate;
        XMCommonSpManager.getInstance().putString("key_install_date", sInstallDate);
    }

    /**
     * 处理历史参数，qid和安装日期都存在时才应用
     */
    public static void handleHistoryParam(String cleanCQid, String installDate) {
        // History is applied only when both values are present. Partial history is ignored.
        if (TextUtils.isEmpty(cleanCQid) || TextUtils.isEmpty(installDate)) {
            return;
        }
        // Marks the app as already opened, both in memory and in storage.
        sIsFirstOpen = false;
        XMCommonSpManager.getInstance().putBoolean("key_is_app_first_open", sIsFirstOpen);
        // The install date is reset first, because resetAppQid appends the current sInstallDate
        // when it builds sQid.
        resetAppInstallDate(installDate);
        resetAppQid(cleanCQid);
    }

    /**
     * 判断本地是否存在cqid
     */
    public static boolean isCQidLocalNotExist() {
        // Reads storage instead of sCleanQid, so it reflects the persisted state, e.g. true before
        // initQid has written a value.
        String cleanQid = XMCommonSpManager.getInstance().getString("key_clean_qid", null);
        return XMStringUtil.isEmpty(cleanQid);
    }

    /**
     * 记录app的上次安装时间
     */
    public static void recordAppLastInstallTime() {
        // Stores wall-clock milliseconds at the moment of the call.
        XMCommonSpManager.getInstance().putLong("key_app_last_install_time", System.currentTimeMillis());
    }

    /**
     * 获取app的上次安装时间
     */
    public static long getAppLastInstallTime() {
        // Returns 0 when no time was ever recorded.
        return XMCommonSpManager.getInstance().getLong("key_app_last_install_time", 0L);
    }

    public static Application getApplication() {
        return sApplication;
    }

    public static Context getContext() {
        return sContext;
    }

    public static boolean isIsTest() {
        return sIsTest;
    }

    public static String getAppTypeId() {
        return sAppTypeId;
    }

    public static String getAppVerInt() {
        return sAppVerInt;
    }

    public static String getAppVer() {
        return sAppVer;
    }

    public static String getAppSmallVerInt() {
        return sAppSmallVerInt;
    }

    public static String getAppSmallVer() {
        return sAppSmallVer;
    }

    public static String getInstallDate() {
        return sInstallDate;
    }

    public static String getAppQid() {
        return sQid;
    }

    public static String getCleanAppQid() {
        return sCleanQid;
    }

    public static boolean isFirstOpen() {
        return sIsFirstOpen;
    }

    public static ShuMeiParamConfig getShuMeiParamConfig() {
        return shuMeiParamConfig;
    }

    public static String getAppSubId() {
        return sAppSubId;
    }


    public static boolean isSdkInit() {
        return isSdkInit;
    }

    public static boolean isLogEnable() {
        return isLogEnable;
    }

    public static boolean isNotCollectAllSceneOpenLog() {
        return notCollectAllSceneOpenLog;
    }

    public static boolean isSupportAttributionAdAndCreative() {
        return supportAttributionAdAndCreative;
    }
}
