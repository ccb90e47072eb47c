/*
 * Builds JSON report strings for ad events (request, return, show, click and filter) from an
 * AdRequestInfo and a TopOn ATAdInfo. Each public builder starts from a fresh map of shared
 * fields, adds its event-specific keys, and wraps the map under one event key before it serializes
 * it with JsonUtils. buildShowJson also writes a user log through AdLogReporter before it builds
 * its JSON. activityCallback triggers a TopOn log upload on pause, and two private helpers turn a
 * network firm id into a platform name and an SDK version string.
 */
package com.ad.adlib.report

import android.app.Activity
import com.ad.adlib.bean.AdRequestInfo
import com.ad.adlib.core.AdManager
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.ATSDK
import com.anythink.core.api.AdError
import com.anythink.network.gdt.GDTATConst
import com.kwad.sdk.api.KsAdSDK
import com.soldetec.business.app.base.ActivityLifecycleMonitor.ActivityLifecycleCallback
import com.soldetec.lib.common.util.JsonUtils
import java.math.BigDecimal

/**
 * 统一管理各回调节点需要上报的数据。
 *
 * 该类只负责：
 * 1. 构建上报数据
 * 2. 提供具体的回调节点（需要上报时调用）
 */
object AdReporter {
    /**
     * 管理Activity的生命周期上报
     */
    var activityCallback: ActivityLifecycleCallback = object : ActivityLifecycleCallback {
        override fun onActivityPaused(activity: Activity) {
            //监听Activity的生命周期进行日志交互，在onPause的时候进行topon日志上报
            AdLogReporter.uploadTopOnLog()
        }

        override fun onActivityResumed(activity: Activity) {

        }
    }

    /**
     * 构建请求参数json串
     */
    fun buildRequestJson(
        adRequestInfo: AdRequestInfo?,
        atAdInfo: ATAdInfo? = null
    ): String {
        // buildCommonParams returns a new HashMap on every call, so the keys added here never leak
        // into another report.
        val paramsMap = buildCommonParams(adRequestInfo, atAdInfo)
        //请求次数固定为1次
        paramsMap["requests"] = "1"
        // Result shape: {"sdkrequest":{...common fields...,"requests":"1"}}.
        return JsonUtils.mapToJsonNoHtmlEscaping(mapOf("sdkrequest" to paramsMap))
    }

    /**
     * 构建返回参数json串
     */
    fun buildResultJson(
        adRequestInfo: AdRequestInfo?,
        atAdInfo: ATAdInfo? = null,
        error: AdError? = null
    ): String {
        val paramsMap = buildCommonParams(adRequestInfo, atAdInfo)
        // Failure is marked only by a non-null error: it sets returns "0" and adds errorcode.
        // Success sets returns "1" and has no errorcode key at all.
        if (error != null){
            // A null error code is reported as an empty string, not dropped.
            paramsMap["errorcode"] = error.code ?: ""
            paramsMap["returns"] = "0"
        } else {
            paramsMap["returns"] = "1"
        }
        return JsonUtils.mapToJsonNoHtmlEscaping(mapOf("sdkreturn" to paramsMap))
    }

    /**
     * 广告展示须在此处调用埋点写日志
     */
    fun buildShowJson(
        adRequestInfo: AdRequestInfo?,
        atAdInfo: ATAdInfo?
    ): String {
        // The user log is written as a side effect, so calling this twice for one impression logs
        // that impression twice.
        AdLogReporter.addUserLog(adRequestInfo, atAdInfo)
        val paramsMap = buildCommonParams(adRequestInfo, atAdInfo)
        return JsonUtils.mapToJsonNoHtmlEscaping(mapOf("sdkshow" to paramsMap))
    }

    /**
     * 广告点击须在此处调用埋点写日志
     */
    fun buildClickJson(
        adRequestInfo: AdRequestInfo?,
        atAdInfo: ATAdInfo?
    ): String {
        // Click reports carry only the common fields, with no extra keys.
        val paramsMap = buildCommonParams(adRequestInfo, atAdInfo)
        return JsonUtils.mapToJsonNoHtmlEscaping(mapOf("sdkclick" to paramsMap))
    }

    /**
     * 广告过滤须在此处调用埋点写日志
     */
    fun buildFilterJson(
        adRequestInfo: AdRequestInfo?,
        atAdInfo: ATAdInfo? = null,
        filterValue: String = AdManager.getPlacementEcpm(adRequestInfo?.pgType).toString(),
        isAdNativeExpress: Boolean? = false
    ): String {
        // The default filterValue is computed at call time from AdManager's placement eCPM for
        // pgType. When adRequestInfo is null, a null pgType is passed to it.
        val paramsMap = buildCommonParams(adRequestInfo, atAdInfo)
        paramsMap["filtercode"] = "100"
        paramsMap["filtervalue"] = filterValue
        // A null isAdNativeExpress is written as the text "null". The default of false is written
        // as "false".
        paramsMap["isNativeExpress"] = isAdNativeExpress.toString()
        return JsonUtils.mapToJsonNoHtmlEscaping(mapOf("sdkfilter" to paramsMap))
    }

    /**
     * 构建上报的通用参数
     */
    private fun buildCommonParams(
        adRequestInfo: AdRequestInfo?,
        atAdInfo: ATAdInfo?
    ): MutableMap<String, String> {
        // With a null atAdInfo, the string fields become "", but nullable numbers turned into text
        // with toString become "null" (for example adsource_index). The ecpm and revenue fields go
        // through BigDecimal.toPlainString, so a Double printed as "1.5E-4" is sent as "0.00015",
        // and a missing value is sent as "0". A null networkFirmId falls back to 0, which gives ""
        // for both platform and platform_version.
        return hashMapOf(
            "adsource_id" to (atAdInfo?.adsourceId ?: ""),
            "adsource_index" to atAdInfo?.adsourceIndex.toString(),
            "adsource_isheaderbidding" to atAdInfo?.isHeaderBiddingAdsource().toString(),
            "ecpm" to (BigDecimal(atAdInfo?.ecpm?.toString()?:"0").toPlainString()), //有科学计数法需要转换成字符串
            "show_id" to (atAdInfo?.showId ?: ""),
            "publisher_revenue" to (BigDecimal(atAdInfo?.publisherRevenue?.toString() ?: "0").toPlainString()), //有科学计数法需要转换成字符串
            "currency" to (atAdInfo?.currency ?: ""),
            "nation" to (atAdInfo?.country ?: ""),
            "adunit_id" to (atAdInfo?.topOnPlacementId ?: ""),
            "adunit_format" to (atAdInfo?.topOnAdFormat ?: ""),
            "ecpm_precision" to (atAdInfo?.ecpmPrecision ?: ""),
            "network_type" to (atAdInfo?.adNetworkType ?: ""),
            "network_firm_id" to atAdInfo?.networkFirmId.toString(),
            "network_placement_id" to (atAdInfo?.networkPlacementId ?: ""),
            "ecpm_level" to atAdInfo?.ecpmLevel.toString(),
            "segment_id" to atAdInfo?.segmentId.toString(),
            "scenario_id" to (atAdInfo?.scenarioId ?: ""),
            "scenario_reward_name" to (atAdInfo?.scenarioRewardName ?: ""),
            "scenario_reward_number" to atAdInfo?.scenarioRewardNumber.toString(),
            "channel" to (atAdInfo?.channel ?: ""),
            "sub_channel" to (atAdInfo?.subChannel ?: ""),
            "custom_rule" to (atAdInfo?.customRule ?: ""),
            "abtest_id" to atAdInfo?.getABTestId().toString(),
            "ext_info" to JsonUtils.mapToJsonNoHtmlEscaping(atAdInfo?.extInfoMap),
            "platform" to getPlatformName(atAdInfo?.networkFirmId ?: 0),
            "platform_version" to getPlatformVersion(atAdInfo?.networkFirmId ?: 0),
            "topon_version" to (ATSDK.getSDKVersionName() ?: ""),
            "logtype" to "topon",
            "route_id" to (adRequestInfo?.routeId ?: ""),
            "gametype" to (adRequestInfo?.gameType ?: ""),
            "pagetype" to (adRequestInfo?.pgType ?: "")
        )
    }

    /**
     * 获取广告平台的SDK版本号
     */
    private fun getPlatformVersion(networkFirmId: Int): String {
        // Ids 15 and 22 return fixed version strings, while ids 8 and 28 ask the network SDK at
        // runtime.
        return when (networkFirmId) {
            //穿山甲
            15 -> {
                "6.1.0.7"
            }

            //广点通
            8 -> {
                // A null network version is reported as "".
                GDTATConst.getNetworkVersion() ?: ""
            }

            //快手
            28 -> {
                KsAdSDK.getSDKVersion() ?: ""
            }

            //百度
            22 -> {
                "9.352"
            }

            else -> ""
        }
    }

    /**
     * 广告渠道ID值转换为平台文案
     */
    private fun getPlatformName(networkFirmId: Int): String {
        // Each id here should stay in step with getPlatformVersion. Id 66 has a name but no
        // version case, so its platform_version is always "".
        return when (networkFirmId) {
            15 -> "toutiaosdk"
            8 -> "gdtsdk"
            28 -> "kuaishousdk"
            22 -> "baidusdk"

            66 -> "TopOnAdx"

            else -> ""
        }
    }
}
