/*
 * Loads and shows splash ads through the AnyThink ATSplashAd API and turns its callback-driven
 * flow into one suspending call. requestSplash checks availability and filtering, then
 * loadSplashAd creates the ad and attaches a SplashAdListener, which logs each SDK event and
 * forwards it to a SplashCallback. SplashCoroutineCallback ends the coroutine with a result code.
 * After the first show, a second splash can be loaded into the shared splashAd and requestInfo
 * fields, and onAdDismiss then shows it instead of finishing. showCount and clicked live on the
 * object and are reset by each requestSplash, so overlapping requests share them.
 */
package com.ad.adlib.factory

import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import com.ad.adlib.bean.AdRequestInfo
import com.ad.adlib.bean.AdResultInfo
import com.ad.adlib.core.AdManager
import com.ad.adlib.core.AdPlacements
import com.ad.adlib.report.AdLogReporter
import com.ad.adlib.report.AdReporter
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.splashad.api.ATSplashAd
import com.anythink.splashad.api.ATSplashAdExtraInfo
import com.anythink.splashad.api.ATSplashAdListener
import java.lang.ref.WeakReference
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

object SplashAdManager {
    
    interface SimpleCallback {
        fun onComplete()
    }
    
    /**
     * Assigned only by loadSplashAd while showCount > 0, so it holds the chained second splash
     * that onAdDismiss may show.
     */
    var splashAd: ATSplashAd? = null
        private set
    var requestInfo: AdRequestInfo? = null
        private set
    /**
     * Number of onAdShown callbacks since the last requestSplash; it decides whether to chain a
     * second splash and whether a timeout or no-fill still ends the request.
     */
    var showCount = 0
    /**
     * Set by a click on any shown splash; a click stops the chained second splash from being
     * shown.
     */
    var clicked = false

    interface SplashCallback {
        fun onAdCancel()
        fun onAdShown(adInfo: ATAdInfo?)
        fun onAdDismissed(adInfo: ATAdInfo?, extraInfo: ATSplashAdExtraInfo?)
        fun onAdTimeout()
        fun onAdNoAd()
        fun onAdClicked()
    }

    /**
     * Result codes: -2 when ads are unavailable or the placement is closed, 3 when filtered or
     * cancelled, 1 on timeout or no fill before any show, 4 for dismiss type 99, and 0 for other
     * dismissals. callback.onComplete is called next to each of these resumes. The local
     * requestInfo here is only used for its pgType filter check.
     */
    suspend fun requestSplash(
        activity: Activity?,
        container: FrameLayout?,
        gameType: String,
        callback: SimpleCallback? = null
    ): AdResultInfo<ATSplashAd> {
        val requestInfo = AdRequestInfo(
            gameType,
            "open",
            AdPlacements.Placements.getPlacementId("open"),
            "",
            18000
        )
        // Reset before loading so a new request does not inherit the shows or click of an earlier
        // one.
        showCount = 0
        clicked = false
        return suspendCancellableCoroutine { cont ->
            if (AdManager.isAdAvailable() && !AdManager.isPlacementClosed(gameType)) {
                if (AdManager.isPlacementFiltered(requestInfo.pgType)) {
                    // Guards against resuming a continuation that was cancelled or already
                    // resumed.
                    if (cont.isActive) {
                        cont.resume(AdResultInfo(3))
                    }
                    callback?.onComplete()
                } else {
                    loadSplashAd(activity, container, gameType, SplashCoroutineCallback(callback, cont, activity, container))
                }
            } else {
                if (cont.isActive) {
                    cont.resume(AdResultInfo(-2))
                }
                callback?.onComplete()
            }
        }
    }

    /**
     * Each terminal event calls onComplete and then resumes only if the continuation is still
     * active, so a later event does not resume a second time.
     */
    private class SplashCoroutineCallback(
        private val callback: SimpleCallback?,
        private val cont: CancellableContinuation<AdResultInfo<ATSplashAd>>,
        private val activity: Activity?,
        private val container: FrameLayout?
    ) : SplashCallback {
        override fun onAdCancel() {
            callback?.onComplete()
            if (cont.isActive) cont.resume(AdResultInfo(3))
        }

        /**
         * The first show makes showCount 1, so a chained load is allowed; this same callback is
         * passed on, so events of the second splash also come back here.
         */
        override fun onAdShown(adInfo: ATAdInfo?) {
            showCount++
            // Preload a second splash after the first one is shown
            if (AdManager.isEcpmAllowed(adInfo?.ecpm) &&
                showCount < 2 &&
                !AdManager.isPlacementClosed("opendouble")) {
                loadSplashAd(activity, container, "opendouble", this)
            }
        }

        override fun onAdDismissed(adInfo: ATAdInfo?, extraInfo: ATSplashAdExtraInfo?) {
            // Dismiss type 99 resumes with 4; every other dismiss type resumes with 0.
            if (extraInfo?.dismissType == 99) {
                callback?.onComplete()
                if (cont.isActive) cont.resume(AdResultInfo(4))
            } else {
                callback?.onComplete()
                if (cont.isActive) cont.resume(AdResultInfo(0))
            }
        }

        override fun onAdTimeout() {
            // Once a splash has been shown, a timeout or no fill of the chained load is ignored,
            // and the request ends on dismiss instead.
            if (showCount < 1) {
                callback?.onComplete()
                if (cont.isActive) cont.resume(AdResultInfo(1))
            }
        }

        override fun onAdNoAd() {
            if (showCount < 1) {
                callback?.onComplete()
                if (cont.isActive) cont.resume(AdResultInfo(1))
            }
        }

        override fun onAdClicked() {
            clicked = true
        }
    }

    /**
     * Each call builds a new request with a fresh routeId. The placement id always comes from
     * "open", while gameType only picks the placement key.
     */
    fun loadSplashAd(
        activity: Activity?,
        container: FrameLayout?,
        gameType: String,
        callback: SplashCallback?
    ) {
        val requestInfo = AdRequestInfo(
            gameType,
            "open",
            AdPlacements.Placements.getPlacementId("open"),
            "",
            18000
        )
        requestInfo.routeId = AdManager.generateRequestId()
        ATSplashAd.entryAdScenario(
            requestInfo.placementId,
            AdManager.getPlacementKey(requestInfo.gameType)
        )
        val wkActivity = WeakReference(activity)
        val splashAd = createSplashAd(wkActivity.get()!!, requestInfo)

        // Only the splash loaded after a show is kept for a chained show
        if (showCount > 0) {
            this.splashAd = splashAd
            this.requestInfo = requestInfo
        }

        splashAd.setAdListener(SplashAdListener(splashAd, requestInfo, callback, container, activity))
        splashAd.loadAd()
        // The request is logged after loadAd has been started.
        AdLogReporter.addLog(AdReporter.buildRequestJson(requestInfo))
    }

    /**
     * One listener per loaded ad. It keeps that ad's request so that every log line refers to it.
     */
    private class SplashAdListener(
        private val splashAd: ATSplashAd,
        private val requestInfo: AdRequestInfo,
        private val callback: SplashCallback?,
        private val container: FrameLayout?,
        private val activity: Activity?
    ) : ATSplashAdListener {

        override fun onAdLoaded(isTimeOut: Boolean) {
            val adStatusInfo = splashAd.checkAdStatus()
            val adInfo = adStatusInfo?.getATTopAdInfo()
            
            // A chained load is only logged here; it is shown later from onAdDismiss of the first
            // splash.
            if (showCount > 0) {
                AdLogReporter.addLog(AdReporter.buildResultJson(requestInfo, adInfo))
                return
            }

            // A load that reports isTimeOut is neither shown nor logged.
            if (isTimeOut) return

            // With isSecondSplash false, checkEcpm defers to AdManager.shouldBid; true means the
            // ad is rejected and the request ends as cancelled (3).
            if (checkEcpm(requestInfo.pgType, adInfo?.ecpm, false)) {
                AdLogReporter.addLog(AdReporter.buildFilterJson(requestInfo, adInfo))
                AdLogReporter.addLog(AdReporter.buildResultJson(requestInfo, adInfo))
                callback?.onAdCancel()
            } else {
                // post queues the show on the container's UI thread.
                container?.post {
                    splashAd.show(activity, container, AdManager.getPlacementKey(requestInfo.gameType))
                    AdLogReporter.addLog(AdReporter.buildResultJson(requestInfo, adInfo))
                }
            }
        }

        override fun onAdLoadTimeout() {
            callback?.onAdTimeout()
            val adStatusInfo = splashAd.checkAdStatus()
            AdLogReporter.addLog(
                AdReporter.buildResultJson(
                    requestInfo,
                    adStatusInfo?.getATTopAdInfo()
                )
            )
        }

        override fun onNoAdError(error: AdError?) {
            callback?.onAdNoAd()
            val adStatusInfo = splashAd.checkAdStatus()
            AdLogReporter.addLog(
                AdReporter.buildResultJson(
                    requestInfo,
                    adStatusInfo?.getATTopAdInfo(),
                    error
                )
            )
        }

        override fun onAdShow(entity: ATAdInfo?) {
            callback?.onAdShown(entity)
            AdLogReporter.addLog(AdReporter.buildShowJson(requestInfo, entity))
        }

        override fun onAdClick(entity: ATAdInfo?) {
            callback?.onAdClicked()
            AdLogReporter.addLog(AdReporter.buildClickJson(requestInfo, entity))
        }

        override fun onAdDismiss(entity: ATAdInfo?, extraInfo: ATSplashAdExtraInfo?) {
            val type = extraInfo?.dismissType
            // Dismiss types 99 and 4 end the request directly, with no chained splash.
            if (type == 99 || type == 4) {
                callback?.onAdDismissed(entity, extraInfo)
                return
            }
            
            // Show the preloaded second splash, if any, instead of finishing
            val nextAd = SplashAdManager.splashAd
            // Chaining needs: no click, a preloaded ad that is ready, an allowed eCPM on the ad
            // just dismissed, and fewer than two shows. After the first show showCount is 1, so a
            // chained ad can follow. After the second show it is 2, so that ad's dismiss falls
            // through to onAdDismissed.
            if (!clicked &&
                nextAd != null &&
                nextAd.isAdReady &&
                AdManager.isEcpmAllowed(entity?.ecpm) &&
                showCount < 2) {
                
                val adStatusInfo = nextAd.checkAdStatus()
                val adInfo = adStatusInfo?.getATTopAdInfo()
                // showCount is at least 1 here, so the second-splash floor applies. For example,
                // an eCPM of 0.5 against a floor of 1.0 is filtered and ends as cancelled.
                if (checkEcpm(SplashAdManager.requestInfo?.pgType, adInfo?.ecpm, showCount >= 1)) {
                    AdLogReporter.addLog(
                        AdReporter.buildFilterJson(
                            SplashAdManager.requestInfo!!,
                            adInfo,
                            AdManager.getAdController().getSecondSplashEcpmFloor().toString()
                        )
                    )
                    callback?.onAdCancel()
                    return
                }
                
                // The chained ad's events go to the listener attached when it was loaded, and that
                // listener holds the same callback.
                container?.post {
                    nextAd.show(
                        activity,
                        container,
                        AdManager.getPlacementKey(SplashAdManager.requestInfo?.gameType)
                    )
                }
            } else {
                callback?.onAdDismissed(entity, extraInfo)
            }
        }
    }

    /**
     * Returns true when the ad should be rejected. In second-splash mode, a null eCPM is never
     * rejected.
     */
    private fun checkEcpm(pgType: String?, ecpm: Double?, isSecondSplash: Boolean): Boolean {
        return if (isSecondSplash) {
            ecpm != null && ecpm < AdManager.getAdController().getSecondSplashEcpmFloor()
        } else {
            AdManager.shouldBid(pgType, ecpm)
        }
    }

    private fun createSplashAd(context: Context, info: AdRequestInfo): ATSplashAd {
        val splashAd = ATSplashAd(
            context,
            info.placementId,
            null,
            info.fetchAdTimeout,
            null
        )
        // Local extras attach the request info to the ad and set the click-confirm flag before
        // loading.
        val localExtra: MutableMap<String, Any> = HashMap()
        localExtra["ad_click_confirm_status"] = true
        localExtra["custom_ad_info"] = info
        splashAd.setLocalExtra(localExtra)
        return splashAd
    }
}
