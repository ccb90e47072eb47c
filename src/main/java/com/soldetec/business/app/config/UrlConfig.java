/*
 * Builds the page and API addresses the app uses from one host name in the string resources, and
 * stores them in public static fields that are read directly. init must run before any field is
 * read, because the fields stay null until then. It reads mainHost first, since both kinds of
 * address are formatted with it. Page addresses come from resource patterns filled with the host
 * and a debug suffix. API addresses come from patterns filled with the host, which then get a
 * scheme prefix that depends on the debug flag.
 */
package com.soldetec.business.app.config;

import android.content.Context;
import android.content.res.Resources;

import com.soldetec.business.R;

/**
 * 业务配置
 */
public class UrlConfig {

    public static String mainHost;

    public static String serviceAgreementUrl;
    public static String privacyPolicyUrl;
    public static String childProtectionUrl;
    public static String sdkInfoListUrl;
    public static String achievementH5Url;
    public static String aboutUsUrl;
    public static String logoutUrl;
    public static String withdrawalUrl;// 提现
    public static String walletH5Url;
    public static String dailyDakaUrl;// 每日打卡
    public static String trashCanUrl;// 垃圾桶
    public static String trashWalletUrl;// 垃圾桶红包
    public static String runH5Url;
    public static String walkH5Url;// 走路
    public static String shakeH5Url;// 摇一摇
    public static String redpacketRainUrl;// 红包雨
    public static String qaTaskUrl;// 问答
    public static String phoneLotteryUrl;// 手机抽奖
    public static String widgetUrl;// 桌面工具
    public static String homeStoreUrl;// 首页商城;
    public static String walkStoreUrl;// 走步商城;
    public static String relaxStoreUrl;// 休闲商城;

    public static String toponLogUrl;
    public static String userUrl;
    public static String cloudUrl;
    public static String pollingUrl;
    public static String fitnessUrl;
    public static String walkUrl;
    public static String timerSyncStepUrl;
    public static String extraSupAwardUrl;
    public static String achievementApiUrl;
    public static String walletApiUrl;
    public static String tixianUrl;// 提现
    public static String taskUrl;// 任务
    public static String timeAwardUrl;// 定时奖励
    public static String homeActivitiesGuideUrl;
    public static String activityUrl;


    /**
     * Shared scratch buffer for buildTestUrl and buildProdUrl; each call clears it first, and
     * toString hands back a separate String, so results already stored do not change when the
     * buffer is reused.
     */
    private static StringBuffer urlBuffer = new StringBuffer();


    /**
     * isDebug decides every address at once; calling init again with the other flag rebuilds all
     * fields from the same resources.
     */
    public static void init(Context context, boolean isDebug) {

        Resources resources = context.getResources();
        mainHost = resources.getString(R.string.main_host);
        loadUrls(resources, isDebug);
    }

    private static void loadUrls(Resources resources, boolean isDebug) {

        // h5
        serviceAgreementUrl = formatUrl(resources.getString(R.string.service_agreement_h5_url), isDebug);
        privacyPolicyUrl = formatUrl(resources.getString(R.string.privacy_policy_h5_url), isDebug);
        childProtectionUrl = formatUrl(resources.getString(R.string.child_protection_agreement_h5_url), isDebug);
        sdkInfoListUrl = formatUrl(resources.getString(R.string.sdk_info_list_h5_url), isDebug);

        achievementH5Url = formatUrl(resources.getString(R.string.achievement_h5_url), isDebug);
        aboutUsUrl = formatUrl(resources.getString(R.string.about_us_h5_url), isDebug);
        logoutUrl = formatUrl(resources.getString(R.string.logout_h5_url), isDebug);
        withdrawalUrl = formatUrl(resources.getString(R.string.withdrawal_h5_url), isDebug);
        walletH5Url = formatUrl(resources.getString(R.string.wallet_h5_url), isDebug);
        dailyDakaUrl = formatUrl(resources.getString(R.string.daily_daka_h5_url), isDebug);
        trashCanUrl = formatUrl(resources.getString(R.string.trash_can_h5_url), isDebug);
        trashWalletUrl = formatUrl(resources.getString(R.string.trash_wallet_h5_url), isDebug);
        runH5Url = formatUrl(resources.getString(R.string.run_h5_url), isDebug);
        walkH5Url = formatUrl(resources.getString(R.string.walk_h5_url), isDebug);
        shakeH5Url = formatUrl(resources.getString(R.string.shake_h5_url), isDebug);
        redpacketRainUrl = formatUrl(resources.getString(R.string.redpacket_rain_h5_url), isDebug);
        qaTaskUrl = formatUrl(resources.getString(R.string.qa_task_h5_url), isDebug);
        phoneLotteryUrl = formatUrl(resources.getString(R.string.phone_lottery_h5_url), isDebug);
        widgetUrl = formatUrl(resources.getString(R.string.widget_h5_url), isDebug);
        homeStoreUrl = formatUrl(resources.getString(R.string.home_h5_store_url), isDebug);
        walkStoreUrl = formatUrl(resources.getString(R.string.walk_h5_store_url), isDebug);
        relaxStoreUrl = formatUrl(resources.getString(R.string.relax_h5_store_url), isDebug);

        // api
        toponLogUrl = buildUrl(resources.getString(R.string.topon_log_url, mainHost), isDebug);
        userUrl = buildUrl(resources.getString(R.string.user_url, mainHost), isDebug);
        cloudUrl = buildUrl(resources.getString(R.string.cloud_url, mainHost), isDebug);
        pollingUrl = buildUrl(resources.getString(R.string.polling_url, mainHost), isDebug);
        fitnessUrl = buildUrl(resources.getString(R.string.fitness_url, mainHost), isDebug);
        walkUrl = buildUrl(resources.getString(R.string.walk_url, mainHost), isDebug);
        timerSyncStepUrl = buildUrl(resources.getString(R.string.timer_sync_step_url, mainHost), isDebug);
        extraSupAwardUrl = buildUrl(resources.getString(R.string.extra_sup_award, mainHost), isDebug);
        achievementApiUrl = buildUrl(resources.getString(R.string.achievement_url, mainHost), isDebug);
        walletApiUrl = buildUrl(resources.getString(R.string.wallet_url, mainHost), isDebug);
        timeAwardUrl = buildUrl(resources.getString(R.string.time_award, mainHost), isDebug);
        tixianUrl = buildUrl(resources.getString(R.string.tixian_url, mainHost), isDebug);
        taskUrl = buildUrl(resources.getString(R.string.task_url, mainHost), isDebug);
        homeActivitiesGuideUrl = buildUrl(resources.getString(R.string.home_activities_guide, mainHost), isDebug);
        activityUrl = buildUrl(resources.getString(R.string.activity_url, mainHost), isDebug);
    }

    /**
     * Passes the host as the first argument and "__test" or an empty string as the second, so the
     * resource pattern decides where each goes; for example, a pattern "%s/page%s" with host H
     * gives "H/page__test" in debug and "H/page" otherwise. A pattern with no format specifiers
     * comes back unchanged.
     */
    private static String formatUrl(String url, boolean isDebug) {
        return String.format(url, mainHost, isDebug ? "__test" : "");
    }

    private static String buildUrl(String api, boolean isDebug) {
        return isDebug ? buildTestUrl(api) : buildProdUrl(api);
    }

    private static String buildTestUrl(String api) {
        urlBuffer.delete(0, urlBuffer.length());
        urlBuffer.append("http://test-");
        urlBuffer.append(api);
        return urlBuffer.toString();
    }

    private static String buildProdUrl(String api) {
        urlBuffer.delete(0, urlBuffer.length());
        urlBuffer.append("https://");
        urlBuffer.append(api);
        return urlBuffer.toString();
    }
}
