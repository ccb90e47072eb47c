/*
 * Builds the app's URLs by joining base addresses from UrlConfig with fixed text. Page entries,
 * above the domain marker, append a query of display flags to a base; aboutUsPage alone takes its
 * base unchanged. Endpoint entries below the marker append an API path. Every field is static
 * final and computed once when WebUrls is first initialized, so each holds the UrlConfig value
 * present at that moment.
 */
package com.soldetec.business;

import com.soldetec.business.app.config.UrlConfig;

/**
 * 所有配置的web页面
 */

public class WebUrls {

    /**
     * Each page query begins with "?", so its base must carry no query of its own, or the result
     * would hold two "?"; a null base would not fail but would give text starting with "null".
     */
    public static final String serviceAgreementPage = UrlConfig.serviceAgreementUrl + "?isstatusbar=2&touming=0";
    //隐私协议
    public static final String privacyPolicyPage = UrlConfig.privacyPolicyUrl + "?isstatusbar=2&touming=0";
    /**
     * Same flags as serviceAgreementPage; only the base differs.
     */
    public static final String childProtectionPage = UrlConfig.childProtectionUrl + "?isstatusbar=2&touming=0";
    /**
     * Shares its six flags, in the same order, with walletPage: isfullscreen, isstatusbar,
     * touming, hidenavbar, hidestatusbar, forbidSlide.
     */
    public static final String achievementPage = UrlConfig.achievementH5Url + "?isfullscreen=1&isstatusbar=1&touming=0&hidenavbar=1&hidestatusbar=2&forbidSlide=1";
    /**
     * 常规的webview页面
     */
    public static final String aboutUsPage = UrlConfig.aboutUsUrl;
    /**
     * Shares its query with serviceAgreementPage and privacyPolicyPage, so a change to that flag
     * set means editing each line.
     */
    public static final String logoutPage = UrlConfig.logoutUrl + "?isstatusbar=2&touming=0";

    //提现页-全屏
    public static final String walletPage = UrlConfig.walletH5Url + "?isfullscreen=1&isstatusbar=1&touming=0&hidenavbar=1&hidestatusbar=2&forbidSlide=1";
    /**
     * Same flags as walletPage plus bottomNativeAd=1, on the withdrawal base instead of the
     * wallet base.
     */
    public static final String withdrawalPage = UrlConfig.withdrawalUrl + "?isfullscreen=1&isstatusbar=1&touming=0&hidenavbar=1&hidestatusbar=2&forbidSlide=1&bottomNativeAd=1";
    /**
     * Matches walletPage except that forbidSlide is absent.
     */
    public static final String dailyDakaPage = UrlConfig.dailyDakaUrl + "?isfullscreen=1&isstatusbar=1&touming=0&hidenavbar=1&hidestatusbar=2";
    /**
     * Omits hidenavbar, hidestatusbar and forbidSlide, like runPage, walkPage, redpacketRainPage
     * and phoneLotteryPage.
     */
    public static final String trashCanPage = UrlConfig.trashCanUrl + "?isfullscreen=1&isstatusbar=1&touming=0";
    /**
     * Puts back=1 first and leaves out touming; the "#/rule2" fragment follows the query, so it is
     * not sent to the server and is read only by the page itself.
     */
    public static final String trashWalletRulePage = UrlConfig.trashWalletUrl + "?back=1&isfullscreen=1&isstatusbar=1&hidenavbar=1#/rule2";
    /**
     * Same base as trashWalletRulePage, without back=1 or the fragment.
     */
    public static final String trashWalletPage = UrlConfig.trashWalletUrl + "?isfullscreen=1&isstatusbar=1&hidenavbar=1";
    /**
     * runPage and walkPage carry identical queries and differ only by base.
     */
    public static final String runPage = UrlConfig.runH5Url + "?isfullscreen=1&isstatusbar=1&touming=0";
    public static final String walkPage = UrlConfig.walkH5Url + "?isfullscreen=1&isstatusbar=1&touming=0";
    /**
     * shakePage, qaTaskPage, homeStorePage, walkStorePage and relaxStorePage all add ishome=1 to
     * the fullscreen flags.
     */
    public static final String shakePage = UrlConfig.shakeH5Url + "?isfullscreen=1&isstatusbar=1&touming=0&ishome=1";
    public static final String redpacketRainPage = UrlConfig.redpacketRainUrl + "?isfullscreen=1&isstatusbar=1&touming=0";
    public static final String qaTaskPage = UrlConfig.qaTaskUrl + "?isfullscreen=1&isstatusbar=1&touming=0&ishome=1";
    public static final String phoneLotteryPage = UrlConfig.phoneLotteryUrl + "?isfullscreen=1&isstatusbar=1&touming=0";
    /**
     * Uses isstatusbar=1 where serviceAgreementPage, privacyPolicyPage, childProtectionPage and
     * logoutPage use 2.
     */
    public static final String widgetPage = UrlConfig.widgetUrl + "?isstatusbar=1&touming=0";
    public static final String homeStorePage = UrlConfig.homeStoreUrl + "?isfullscreen=1&isstatusbar=1&touming=0&ishome=1";
    public static final String walkStorePage = UrlConfig.walkStoreUrl + "?isfullscreen=1&isstatusbar=1&touming=0&ishome=1";
    /**
     * The three store pages differ only by base, so a flag change to one should be checked against
     * the other two.
     */
    public static final String relaxStorePage = UrlConfig.relaxStoreUrl + "?isfullscreen=1&isstatusbar=1&touming=0&ishome=1";


    //=============================domain===============================//
    public static final String topOnLogBatchUrl = UrlConfig.toponLogUrl + "/topOnLog/sdkbatch";
    /**
     * Paths begin with "/", so a base ending in "/" would yield a double slash before app-control.
     */
    public static final String pollingConfigUrl = UrlConfig.pollingUrl + "/app-control/polling.config";
    /**
     * setTagsUrl and putAliasUrl share the /push/push prefix on cloudUrl.
     */
    public static final String setTagsUrl = UrlConfig.cloudUrl + "/push/push/set_tags";
    public static final String putAliasUrl = UrlConfig.cloudUrl + "/push/push/put_alias";
    public static final String floorEcpmConfigUrl = UrlConfig.cloudUrl + "/config/floor_ecpm_conf/index";
    public static final String srConfigUrl = UrlConfig.cloudUrl + "/config/sr/index";
    /**
     * The login and binding entries use userUrl, except androidUpdateUrl, which sits among them on
     * cloudUrl.
     */
    public static final String sendSmsUrl = UrlConfig.userUrl + "/login/send_sms/sendmessage";
    public static final String loginWithMessageUrl = UrlConfig.userUrl + "/login/main_login/loginwithmessage";
    /**
     * Message, token and other-account logins live under /login/main_login, visitor entries under
     * /login/visitor_login, binding under /login/account_api.
     */
    public static final String loginWithTokenUrl = UrlConfig.userUrl + "/login/main_login/loginwithtoken";
    public static final String loginWithOtherAccountUrl = UrlConfig.userUrl + "/login/main_login/loginwithotheraccount";
    public static final String visitorLoginUrl = UrlConfig.userUrl + "/login/visitor_login/login";
    public static final String bindMobileUrl = UrlConfig.userUrl + "/login/account_api/bind_mobile";
    public static final String loginNameExistUrl = UrlConfig.userUrl + "/login/visitor_login/loginname_usertype_is_exist";
    public static final String androidUpdateUrl = UrlConfig.cloudUrl + "/update/androidupdate/android";
    public static final String bindOtherUrl = UrlConfig.userUrl + "/login/account_api/bind_other";

    /**
     * The three fitnessUrl entries share the /ios/action prefix.
     */
    public static final String iosActionInfoUrl = UrlConfig.fitnessUrl + "/ios/action/info";
    public static final String iosActionIndexUrl = UrlConfig.fitnessUrl + "/ios/action/index";
    public static final String iosActionBuyUrl = UrlConfig.fitnessUrl + "/ios/action/buy";
    public static final String activityBubbleUrl = UrlConfig.walkUrl + "/activity_bubble/index";
    public static final String stepRecordUrl = UrlConfig.walkUrl + "/syncstep/get_step_record";
    /**
     * The four step_coin entries share that prefix on walkUrl.
     */
    public static final String stepCoinInfoUrl = UrlConfig.walkUrl + "/step_coin/get_info_v4";
    public static final String stepCoinRepairUrl = UrlConfig.walkUrl + "/step_coin/get_stage_repair";
    public static final String stepCoinAwardUrl = UrlConfig.walkUrl + "/step_coin/get_v4_award";
    public static final String stepCoinTqUrl = UrlConfig.walkUrl + "/step_coin/get_tq";
    public static final String allStageInfoUrl = UrlConfig.walkUrl + "/syncstep/all_stage_info";
    public static final String syncStepIndexUrl = UrlConfig.walkUrl + "/syncstep/index";
    /**
     * Same path as syncStepIndexUrl but on timerSyncStepUrl, so the two may point at different
     * hosts for one endpoint.
     */
    public static final String syncStepIndexTwoUrl = UrlConfig.timerSyncStepUrl + "/syncstep/index";
    /**
     * Both share the doubled /timesaward/timesaward prefix on timeAwardUrl.
     */
    public static final String timesawardGradingUrl = UrlConfig.timeAwardUrl + "/timesaward/timesaward/timesaward_with_grading";
    public static final String coinV3Url = UrlConfig.timeAwardUrl + "/timesaward/timesaward/get_coin_v3";

    public static final String awardIndexUrl = UrlConfig.walkUrl + "/award/index";
    public static final String supIndexUrl = UrlConfig.extraSupAwardUrl + "/sup/index/index";
    public static final String bodyInfoUrl = UrlConfig.walkUrl + "/body_info/get_body_info";
    public static final String updateBodyInfoUrl = UrlConfig.walkUrl + "/body_info/update_body_info";

    /**
     * The only entries on achievementApiUrl and walletApiUrl respectively.
     */
    public static final String achievementAbbrUrl = UrlConfig.achievementApiUrl + "/achievement/abbr_info";
    public static final String detailBonusBalanceUrl = UrlConfig.walletApiUrl + "/detail_bonus/balance";
    public static final String homeIndexUrl = UrlConfig.taskUrl + "/index/index";
    /**
     * tixianUrl entries fall under /cash, /cash_v2, /privilege, /account and /wdd_and, spread
     * through the list rather than grouped.
     */
    public static final String isNewPeopleUrl = UrlConfig.tixianUrl + "/cash/is_new_people";
    public static final String newRedHomeUrl = UrlConfig.tixianUrl + "/cash_v2/new_red_home";
    /**
     * The only entry on homeActivitiesGuideUrl; keep the capital G in Get_reward_v3 as written.
     */
    public static final String getCoinByNumUrl = UrlConfig.homeActivitiesGuideUrl + "/Get_reward_v3/getCoinByNum";
    public static final String advertSyncUrl = UrlConfig.tixianUrl + "/cash/advert_sync";
    /**
     * createCashOrderUrl and createPrivilegeOrderUrl both end in create_order but sit under
     * /cash_v2 and /privilege, so they are distinct endpoints.
     */
    public static final String createCashOrderUrl = UrlConfig.tixianUrl + "/cash_v2/create_order";
    public static final String directOrderUrl = UrlConfig.tixianUrl + "/privilege/direct_order";
    public static final String newTxNoMoneyUrl = UrlConfig.tixianUrl + "/cash/new_tx_no_money";
    public static final String createPrivilegeOrderUrl = UrlConfig.tixianUrl + "/privilege/create_order";
    /**
     * signStrUrl, bindAccountUrl, getBindUrl and idNumUrl make up the /account group on tixianUrl.
     */
    public static final String signStrUrl = UrlConfig.tixianUrl + "/account/signstr";
    public static final String bindAccountUrl = UrlConfig.tixianUrl + "/account/bind";
    public static final String getBindUrl = UrlConfig.tixianUrl + "/account/get_bind";
    public static final String cashBalanceUrl = UrlConfig.tixianUrl + "/cash/balance";
    public static final String idNumUrl = UrlConfig.tixianUrl + "/account/id_num";
    /**
     * taskUrl serves rewards under /reward, task state under /task, home data under /index and
     * sign-in under /sign/index_v2.
     */
    public static final String taskRewardUrl = UrlConfig.taskUrl + "/reward/getTaskReward";
    public static final String taskFinishUrl = UrlConfig.taskUrl + "/task/task_finish";
    public static final String taskStatusUrl = UrlConfig.taskUrl + "/task/get_task_status";
    public static final String recordTimeUrl = UrlConfig.taskUrl + "/task/record_time";
    public static final String boxRewardUrl = UrlConfig.taskUrl + "/reward/getBoxReward";
    public static final String homeVideoTaskUrl = UrlConfig.taskUrl + "/index/getHomeVideoTask";
    /**
     * This pair uses /withdraw_activity/index; withdrawIndexV2Url, withdrawAwardV2Url, dbAwardUrl
     * and turntableUrl use /withdraw_activity/index_v2.
     */
    public static final String withdrawIndexUrl = UrlConfig.activityUrl + "/withdraw_activity/index/index";
    public static final String withdrawAwardUrl = UrlConfig.activityUrl + "/withdraw_activity/index/get_award";
    /**
     * A walkUrl /syncstep entry placed apart from the others.
     */
    public static final String stepAddUrl = UrlConfig.walkUrl + "/syncstep/step_add";
    /**
     * Shares timeAwardUrl with timesawardGradingUrl and coinV3Url, under the doubled
     * /bubble_redbag prefix instead.
     */
    public static final String bubbleWithdrawGradingUrl = UrlConfig.timeAwardUrl + "/bubble_redbag/bubble_redbag/withdraw_with_grading";
    public static final String withdrawCoinUrl = UrlConfig.timeAwardUrl + "/bubble_redbag/bubble_redbag/get_withdraw_coin";
    public static final String suspensionIndexUrl = UrlConfig.activityUrl + "/suspension/index/index";
    public static final String withdrawIndexV2Url = UrlConfig.activityUrl + "/withdraw_activity/index_v2/index";
    public static final String withdrawAwardV2Url = UrlConfig.activityUrl + "/withdraw_activity/index_v2/get_award";
    public static final String dbAwardUrl = UrlConfig.activityUrl + "/withdraw_activity/index_v2/get_db_award";
    public static final String turntableUrl = UrlConfig.activityUrl + "/withdraw_activity/index_v2/get_turntable";
    /**
     * itemListUrl and uploadSourceUrl share /wdd_and on tixianUrl.
     */
    public static final String itemListUrl = UrlConfig.tixianUrl + "/wdd_and/item_list";
    public static final String signIndexUrl = UrlConfig.taskUrl + "/sign/index_v2/index";
    public static final String signUrl = UrlConfig.taskUrl + "/sign/index_v2/sign";
    public static final String uploadSourceUrl = UrlConfig.tixianUrl + "/wdd_and/upload_source_7";
    /**
     * The three sign_act_tx entries are on activityUrl, separate from the taskUrl sign-in entries
     * signIndexUrl and signUrl.
     */
    public static final String signActIndexUrl = UrlConfig.activityUrl + "/withdraw_activity/sign_act_tx/index";
    public static final String signActListUrl = UrlConfig.activityUrl + "/withdraw_activity/sign_act_tx/getList";
    public static final String signActSignUrl = UrlConfig.activityUrl + "/withdraw_activity/sign_act_tx/sign";
    public static final String deskComponentUrl = UrlConfig.activityUrl + "/withdraw_activity/desk_component/index";
    /**
     * userLevelUrl and reportEcpmUrl share /cloud/cal_level on cloudUrl.
     */
    public static final String userLevelUrl = UrlConfig.cloudUrl + "/cloud/cal_level/get_user_level";
    public static final String reportEcpmUrl = UrlConfig.cloudUrl + "/cloud/cal_level/report_user_ecpm";
    /**
     * The three freshreward entries share /freshreward/freshreward on activityUrl; get_reward and
     * get_reward_db differ only by suffix.
     */
    public static final String freshRewardIndexUrl = UrlConfig.activityUrl + "/freshreward/freshreward/index";
    public static final String freshRewardUrl = UrlConfig.activityUrl + "/freshreward/freshreward/get_reward";
    public static final String freshRewardDbUrl = UrlConfig.activityUrl + "/freshreward/freshreward/get_reward_db";
}
