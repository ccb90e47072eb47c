/*
 * Loads and then shows an AnyThink interstitial, wrapping the callback-based SDK in one suspending
 * call that yields an AdResultInfo status code. The call first checks AdManager gates, then enters
 * the ad scenario, shows the optional loading dialog, attaches a listener and starts loading. The
 * listener resumes the continuation exactly once, on the first of load success, load failure or
 * video error. Later show and close events reach the caller only through adListener, and most
 * events also append a JSON log through AdLogReporter.
 */
package com.ad.adlib.base

import android.app.Activity
import android.app.Dialog
import com.ad.adlib.bean.AdRequestInfo
import com.ad.adlib.bean.AdResultInfo
import com.ad.adlib.core.AdListener
import com.ad.adlib.core.AdManager
import com.ad.adlib.report.AdLogReporter
import com.ad.adlib.report.AdReporter
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.ATAdStatusInfo
import com.anythink.core.api.AdError
import com.anythink.interstitial.api.ATInterstitial
import com.anythink.interstitial.api.ATInterstitialListener
import java.lang.ref.WeakReference
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

abstract class AbstractInterstitialAd {

    /**
     * Suspends until a listener callback or a gate check resumes it. Every resume is guarded by
     * isActive, so later callbacks after the first result, or after cancellation, are ignored.
     */
    suspend fun loadInterstitialAd(activity: Activity, adInfo: AdRequestInfo,
                                   loadingDialog: Dialog? = null,
                                   adListener: AdListener<ATInterstitial>? = null
    ): AdResultInfo<ATInterstitial> = suspendCancellableCoroutine { cont ->
        adInfo.routeId = AdManager.generateRequestId()

        // 不满足请求条件时直接返回
        if (!AdManager.isAdAvailable()) {
           // When isAdAvailable returns false, the call returns -2 at once, before any dialog is
           // shown or any request is logged.
           if (cont.isActive) cont.resume(AdResultInfo(-2))
            return@suspendCancellableCoroutine
        }

        if (AdManager.isPlacementClosed(adInfo.gameType)) {
            if (cont.isActive) cont.resume(AdResultInfo(-2))
            return@suspendCancellableCoroutine
        }

        // 广告位是否开启
        if(AdManager.isPlacementFiltered(adInfo.pgType)){
            // A filtered pgType gives status 3, the same code as the shouldBid branch after
            // loading.
            if (cont.isActive) cont.resume(AdResultInfo(3))
            return@suspendCancellableCoroutine
        }

        val sceneId = AdManager.getPlacementKey(adInfo.gameType)
        // The scenario key from gameType is entered here and passed again to show, so both use the
        // same scene.
        ATInterstitial.entryAdScenario(adInfo.placementId, sceneId)

        // 使用 WeakReference 保存 activity
        val activityRef = WeakReference(activity)
        // Only the loaded and load-fail callbacks dismiss this dialog, so it stays open while
        // loading is pending.
        loadingDialog?.show()

        //开始加载广告
        val interstitialAd = ATInterstitial(activityRef.get()!!, adInfo.placementId)
        interstitialAd.setAdListener(object : ATInterstitialListener {
            override fun onInterstitialAdLoaded() {
                // The top cached ad supplies the ecpm. When the status or ad info is null, the
                // ecpm defaults to 0.0 in the request parameters.
                val status: ATAdStatusInfo? = interstitialAd.checkAdStatus()
                val adInfoData: ATAdInfo? = status?.atTopAdInfo
                loadingDialog?.dismiss()
                // 广告加载成功后，检测是否可以投放
                if (AdManager.shouldBid(adInfo.pgType, adInfoData?.ecpm)) {
                    AdLogReporter.addLog(
                        AdReporter.buildResultJson(adInfo, adInfoData)
                    )
                    AdLogReporter.addLog(
                        AdReporter.buildFilterJson(adInfo, adInfoData)
                    )
                    if (cont.isActive) cont.resume(AdResultInfo(3))
                    return
                }
                val sceneId = AdManager.getPlacementKey(adInfo.gameType)
                // Show and resume share the isActive check. A successful result carries status 0,
                // the built parameters and the ad object itself.
                if (cont.isActive) interstitialAd.show(activity, sceneId)
                if (cont.isActive) {
                    val adValueParams = AdManager.buildRequestParams(adInfo, adInfoData?.ecpm ?: 0.0)
                    cont.resume(AdResultInfo(0, "", adValueParams, interstitialAd))
                }
                // In this path the result log is written after resuming, whatever the continuation
                // state.
                AdLogReporter.addLog(
                    AdReporter.buildResultJson(adInfo, adInfoData)
                )
            }

            override fun onInterstitialAdLoadFail(adError: AdError) {
                loadingDialog?.dismiss()
                val status: ATAdStatusInfo? = interstitialAd.checkAdStatus()
                val adInfoData: ATAdInfo? = status?.atTopAdInfo
                AdLogReporter.addLog(
                    AdReporter.buildResultJson(adInfo, adInfoData, adError)
                )
                // A load failure logs the SDK error and returns status 1.
                if (cont.isActive) cont.resume(AdResultInfo(1))
            }

            override fun onInterstitialAdClicked(adInfoData: ATAdInfo?) {
                AdLogReporter.addLog(
                    AdReporter.buildClickJson(adInfo, adInfoData)
                )
            }

            override fun onInterstitialAdShow(adInfoData: ATAdInfo?) {
                // Each show or close event builds a fresh status-0 result for adListener, separate
                // from the value already returned.
                val adValueParams = AdResultInfo<ATInterstitial>()
                adValueParams.status = 0
                adValueParams.adValueParams = AdManager.buildRequestParams(adInfo, adInfoData?.ecpm ?: 0.0)
                adListener?.onAdShow(adValueParams)
                AdLogReporter.addLog(AdReporter.buildShowJson(adInfo, adInfoData))
            }

            override fun onInterstitialAdClose(adInfoData: ATAdInfo?) {
                val adValueParams = AdResultInfo<ATInterstitial>()
                adValueParams.status = 0
                adValueParams.adValueParams = AdManager.buildRequestParams(adInfo, adInfoData?.ecpm ?: 0.0)
                adListener?.onAdClose(adValueParams)
            }

            override fun onInterstitialAdVideoStart(adInfoData: ATAdInfo?) {
                // 视频开始播放
            }

            override fun onInterstitialAdVideoEnd(adInfoData: ATAdInfo?) {
                // 视频播放结束
            }

            // A video error resumes with 2 only if nothing has resumed yet. After a successful
            // show the call has already returned, so this is ignored.
            override fun onInterstitialAdVideoError(adError: AdError?) {
                if (cont.isActive) cont.resume(AdResultInfo(2))
            }
        })

        interstitialAd.load()
        // The request log is appended only after load has been started.
        AdLogReporter.addLog(
            AdReporter.buildRequestJson(adInfo)
        )
    }
}
