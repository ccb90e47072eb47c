/*
 * Suspends the caller until one rewarded-video request reaches an outcome, then returns that
 * outcome as an AdResultInfo status. loadAd stamps a fresh routeId and checks AdManager's gates.
 * It then builds an ATRewardVideoAd tagged with the request, attaches a listener and starts
 * loading. The listener shows the ad once loaded unless AdManager.shouldBid filters it, reloads on
 * failure while retries remain, and logs request, result, show and click events through
 * AdLogReporter. The outcomes are: -2 when gated off, 3 when filtered, 1 when loading fails, 2
 * when play fails or the ad closes without a reward, and 0 when rewarded.
 */
package com.ad.adlib.base

import android.app.Activity
import android.app.Dialog
import android.content.Context
import com.ad.adlib.bean.AdRequestInfo
import com.ad.adlib.bean.AdResultInfo
import com.ad.adlib.core.AdManager
import com.ad.adlib.report.AdLogReporter
import com.ad.adlib.report.AdReporter
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.rewardvideo.api.ATRewardVideoAd
import com.anythink.rewardvideo.api.ATRewardVideoListener
import kotlinx.coroutines.suspendCancellableCoroutine
import java.lang.ref.WeakReference
import kotlin.coroutines.resume

/**
 * Holds no state of its own; each loadAd call builds its own ad object, listener and retry
 * counter.
 */
abstract class RewardVideoLoader {
    /**
     * retry counts extra load attempts after the first failure; progress, if given, is shown while
     * loading and dismissed on load, final failure, play start, play failure and close.
     */
    suspend fun loadAd(
        activity: Activity,
        requestInfo: AdRequestInfo,
        retry: Int,
        progress: Dialog?
    ): AdResultInfo<ATRewardVideoAd> {
        // Every resume is guarded by isActive, so the first terminal callback decides the result
        // and any later or post-cancellation callback is ignored.
        return suspendCancellableCoroutine {
            // Counted down by the failure callback; for example, retry = 2 allows up to three
            // loads before resuming with 1.
            var retryCount = retry
            // Set before any log entry so all logs from this call share one id.
            requestInfo.routeId = AdManager.generateRequestId()
            // Kept weak so the listener, which outlives this block, does not hold the Activity
            // strongly.
            val activityRef = WeakReference<Activity>(activity)
            // Only proceeds when ads are available and the gameType placement is not closed; any
            // other case ends with -2.
            if (AdManager.isAdAvailable() && !AdManager.isPlacementClosed(requestInfo.gameType)) {
                // A filtered pgType resumes with 3 at once, without creating an ad or showing
                // progress.
                if (AdManager.isPlacementFiltered(requestInfo.pgType)) {
                    if (it.isActive) {
                        it.resume(AdResultInfo(3))
                    }
                } else {
                    progress?.show()
                    val rewardVideoAd = createRewardVideoAd(activityRef.get()!!, requestInfo)
                    // Set only by onReward and read at close to choose status 0 or 2.
                    var isRewarded = false
                    rewardVideoAd.setAdListener(object : ATRewardVideoListener {
                        override fun onRewardedVideoAdLoaded() {
                            // The top ad info may be null, in which case shouldBid receives a null
                            // ecpm.
                            val adInfo = rewardVideoAd.checkAdStatus()?.atTopAdInfo
                            progress?.dismiss()
                            // When shouldBid is true, the loaded ad is never shown; result and
                            // filter logs are written and the call ends with 3, the same as a
                            // filtered placement.
                            if (AdManager.shouldBid(requestInfo.pgType, adInfo?.ecpm)) {
                                AdLogReporter.addLog(
                                    AdReporter.buildResultJson(
                                        requestInfo,
                                        adInfo
                                    )
                                )
                                AdLogReporter.addLog(
                                    AdReporter.buildFilterJson(
                                        requestInfo,
                                        adInfo
                                    )
                                )
                                if (it.isActive) {
                                    it.resume(AdResultInfo(3))
                                }
                            } else {
                                AdManager.onRewardVideoLoaded()
                                // Shown only while the caller still waits; after cancellation the
                                // ad stays loaded but unshown, and the result log below is still
                                // written.
                                if (it.isActive) rewardVideoAd.show(
                                    activityRef.get()!!,
                                    AdManager.getPlacementKey(requestInfo.gameType)
                                )
                                AdLogReporter.addLog(
                                    AdReporter.buildResultJson(
                                        requestInfo,
                                        adInfo
                                    )
                                )
                            }
                        }

                        override fun onRewardedVideoAdFailed(adError: AdError) {
                            AdLogReporter.addLog(
                                AdReporter.buildResultJson(
                                    requestInfo,
                                    rewardVideoAd.checkAdStatus()?.atTopAdInfo,
                                    adError
                                )
                            )
                            // Reload while retries remain, otherwise report the failure
                            if (retryCount > 0) {
                                // Each retry writes a new request log, so every attempt appears
                                // paired with its result log.
                                retryCount--
                                rewardVideoAd.load()
                                AdLogReporter.addLog(AdReporter.buildRequestJson(requestInfo))
                            } else {
                                progress?.dismiss()
                                if (it.isActive) {
                                    it.resume(AdResultInfo(1))
                                }
                            }
                        }

                        override fun onRewardedVideoAdPlayStart(adInfo: ATAdInfo) {
                            AdLogReporter.addLog(AdReporter.buildShowJson(requestInfo, adInfo))
                            progress?.dismiss()
                        }

                        // Left empty; the outcome depends on onReward and the close callback, not
                        // on play end.
                        override fun onRewardedVideoAdPlayEnd(adInfo: ATAdInfo) {
                        }

                        // Ends the call with 2; a close callback that arrives later is ignored by
                        // the isActive guard.
                        override fun onRewardedVideoAdPlayFailed(adError: AdError, adInfo: ATAdInfo) {
                            progress?.dismiss()
                            if (it.isActive) {
                                it.resume(AdResultInfo(2))
                            }
                        }

                        override fun onRewardedVideoAdClosed(adInfo: ATAdInfo?) {
                            progress?.dismiss()
                            // Starts at 0, but both branches below set status explicitly.
                            val resultInfo = AdResultInfo<ATRewardVideoAd>(0)
                            if (isRewarded) {
                                resultInfo.status = 0
                                // ecpm falls back to 0.0 when the close callback gives no ad info.
                                resultInfo.adValueParams =
                                    AdManager.buildRequestParams(requestInfo, adInfo?.ecpm ?: 0.0)
                            } else {
                                resultInfo.status = 2
                            }
                            if (it.isActive) {
                                it.resume(resultInfo)
                            }
                        }

                        override fun onRewardedVideoAdPlayClicked(adInfo: ATAdInfo) {
                            AdManager.onRewardVideoClicked()
                            AdLogReporter.addLog(AdReporter.buildClickJson(requestInfo, adInfo))
                        }

                        // Must fire before close for the outcome to be 0; a reward arriving after
                        // close cannot change the result.
                        override fun onReward(adInfo: ATAdInfo) {
                            AdManager.onRewardGranted()
                            isRewarded = true
                        }

                    })
                    // The listener is attached before load, so the first load's callbacks reach
                    // it.
                    rewardVideoAd.load()
                    AdLogReporter.addLog(AdReporter.buildRequestJson(requestInfo))
                }
            } else {
                if (it.isActive) {
                    // Ads unavailable or a closed gameType placement both end here without
                    // touching progress.
                    it.resume(AdResultInfo(-2))
                }
            }
        }
    }

    /**
     * Binds the ad to placementId and attaches the whole request under "custom_ad_info" in its
     * local extras.
     */
    private fun createRewardVideoAd(context: Context, requestInfo: AdRequestInfo): ATRewardVideoAd {
        val rewardVideoAd = ATRewardVideoAd(context, requestInfo.placementId)
        val localExtra: MutableMap<String, Any> = HashMap()
        localExtra["custom_ad_info"] = requestInfo
        rewardVideoAd.setLocalExtra(localExtra)
        return rewardVideoAd
    }
}
