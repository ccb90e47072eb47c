/*
 * Loads a native ad through the AnyThink SDK, rejects or binds it, and reports the outcome to an
 * optional AdListener. loadNativeAd runs one coroutine that checks the AdManager gates and shows
 * the loading dialog. It then suspends in awaitAdLoad until the network listener reports success
 * or failure, and suspends again in renderAndShowAd until the ad is rejected or bound into the
 * material view. Each stage writes request, result, filter, show or click JSON through
 * AdLogReporter. Status codes in AdResultInfo are 0 for success, 1 for load failure, -2 for
 * unavailable or closed, 3 for filtered and 4 for express ads.
 */
package com.ad.adlib.base

import android.app.Dialog
import android.content.Context
import android.view.View
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import com.ad.adlib.bean.AdRequestInfo
import com.ad.adlib.bean.AdResultInfo
import com.ad.adlib.core.AdListener
import com.ad.adlib.core.AdManager
import com.ad.adlib.report.AdLogReporter
import com.ad.adlib.report.AdReporter
import com.ad.adlib.view.renderview.BaseAdMaterialView
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.nativead.api.ATNative
import com.anythink.nativead.api.ATNativeAdView
import com.anythink.nativead.api.ATNativeDislikeListener
import com.anythink.nativead.api.ATNativeEventListener
import com.anythink.nativead.api.ATNativeNetworkListener
import com.anythink.nativead.api.NativeAd
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import java.lang.ref.WeakReference
import java.util.HashMap
import kotlin.coroutines.resume

abstract class BaseNativeAd {

    fun loadNativeAd(
        context: Context,
        adRequestInfo: AdRequestInfo,
        materialView: BaseAdMaterialView?,
        loadingDialogView: Dialog?,
        listener: AdListener<NativeAd>?,
    ) {
        // Inside a ComponentActivity the work is cancelled with the activity's lifecycle. Any
        // other context gets a new MainScope on the main dispatcher.
        val scope = if (context is ComponentActivity) context.lifecycleScope else MainScope()
        scope.launch {
            // Status 1 is the default. It stays 1 when loading succeeds but getNativeAd returns
            // null, because neither branch below replaces it in that case.
            var result = AdResultInfo<NativeAd>(1)
            // The labelled block lets each gate jump straight to the single onAdLoadCallback at
            // the end with its chosen status.
            run a@{
                // A globally unavailable ad system or a closed game placement gives -2. A filtered
                // pgType gives 3. Neither case shows the dialog.
                if (!AdManager.isAdAvailable() || AdManager.isPlacementClosed(adRequestInfo.gameType)) {
                    result = AdResultInfo(-2)
                    return@a
                }
                if (AdManager.isPlacementFiltered(adRequestInfo.pgType)) {
                    result = AdResultInfo(3)
                    return@a
                }
                val weakContext = WeakReference(context)
                loadingDialogView?.show()
                try {
                // A fresh route id is assigned for each attempt before any of the request, result
                // or filter logs read adRequestInfo.
                adRequestInfo.routeId = AdManager.generateRequestId()
                val pgType = AdManager.getPlacementKey(adRequestInfo.gameType)
                // The scenario key fetched here is passed to entryAdScenario and is also used
                // later in getNativeAd.
                ATNative.entryAdScenario(adRequestInfo.placementId, pgType)
                val atNative =
                    buildNativeAd(context = weakContext.get()!!, adRequestInfo = adRequestInfo)
                val loadResult = awaitAdLoad(atn = atNative, info = adRequestInfo)
                var nativeAd: NativeAd? = null
                // On failure loadResult carries status 1 and no ad, so nativeAd stays null and the
                // render step is skipped.
                if (loadResult.status == 0) {
                    nativeAd = atNative.getNativeAd(pgType)
                    AdLogReporter.addLog(
                        AdReporter.buildResultJson(
                            adRequestInfo,
                            nativeAd?.adInfo
                        )
                    )
                } else {
                    result = loadResult
                }
                // For example, a load with status 0 and a non-null ad takes whatever status
                // renderAndShowAd returns: 0, 3 or 4.
                result = nativeAd?.let {
                    renderAndShowAd(
                        ad = it,
                        info = adRequestInfo,
                        materialView = materialView,
                        listener = listener
                    )
                } ?: result
                } finally {
                    // Runs in finally so the dialog is also dismissed when loading throws or the
                    // coroutine is cancelled.
                    loadingDialogView?.dismiss()
                }
            }
            listener?.onAdLoadCallback(result)
        }
    }

    /**
     * The listener is attached before makeAdRequest, so a callback that fires quickly is not
     * missed. The isActive checks stop a resume after cancellation or a second resume.
     */
    private suspend fun awaitAdLoad(atn: ATNative?, info: AdRequestInfo) =
        suspendCancellableCoroutine<AdResultInfo<NativeAd>> { cont ->
            atn?.setAdListener(object : ATNativeNetworkListener {
                override fun onNativeAdLoaded() {
                    if (cont.isActive) cont.resume(AdResultInfo(0))
                }

                override fun onNativeAdLoadFail(error: AdError?) {
                    AdLogReporter.addLog(
                        AdReporter.buildResultJson(
                            info,
                            atn?.nativeAd?.adInfo,
                            error
                        )
                    )
                    if (cont.isActive) cont.resume(AdResultInfo(1))
                }
            })
            atn?.makeAdRequest()
            AdLogReporter.addLog(AdReporter.buildRequestJson(info, atn?.nativeAd?.adInfo))
        }

    /**
     * Resumes with status 4 for express ads and status 3 when shouldBid is true. Otherwise it
     * attaches the event and dislike listeners, binds the ad, and resumes with status 0 and the
     * ad.
     */
    private suspend fun renderAndShowAd(
        ad: NativeAd?,
        info: AdRequestInfo?,
        materialView: BaseAdMaterialView?,
        listener: AdListener<NativeAd>?
    ) = suspendCancellableCoroutine<AdResultInfo<NativeAd>> { cont ->
        ad?.let {
            if (it.isNativeExpress) {
                AdLogReporter.addLog(AdReporter.buildFilterJson(info, it.adInfo, isAdNativeExpress = true))
                if (cont.isActive) {
                    cont.resume(AdResultInfo(4))
                }
            } else {
                // The ecpm of the loaded ad is passed to shouldBid along with pgType. A true
                // result rejects the ad and logs a filter entry.
                if (AdManager.shouldBid(info?.pgType, it.adInfo?.ecpm)) {
                    AdLogReporter.addLog(AdReporter.buildFilterJson(info, it.adInfo))
                    if (cont.isActive) {
                        cont.resume(AdResultInfo(3))
                    }
                } else {
                    it.setNativeEventListener(object : ATNativeEventListener {

                        // The impression is logged and then forwarded to onAdShow with value
                        // parameters, using an ecpm of 0.0 when adInfo is null.
                        override fun onAdImpressed(view: ATNativeAdView?, adInfo: ATAdInfo?) {
                            AdLogReporter.addLog(AdReporter.buildShowJson(info, adInfo))
                            listener?.onAdShow(
                                AdResultInfo<NativeAd>().apply {
                                    status = 0
                                    adValueParams =
                                        AdManager.buildRequestParams(info, adInfo?.ecpm ?: 0.0)
                                }
                            )
                        }

                        override fun onAdClicked(view: ATNativeAdView?, adInfo: ATAdInfo?) {
                            AdLogReporter.addLog(AdReporter.buildClickJson(info, adInfo))
                        }

                        override fun onAdVideoProgress(view: ATNativeAdView?, progress: Int) {}
                        override fun onAdVideoEnd(view: ATNativeAdView?) {}
                        override fun onAdVideoStart(view: ATNativeAdView?) {}
                    })
                    it.setDislikeCallbackListener(object : ATNativeDislikeListener() {
                        // Closing the ad hides the material view before notifying onAdClose with
                        // the same value parameters as the impression.
                        override fun onAdCloseButtonClick(view: ATNativeAdView?, adInfo: ATAdInfo?) {
                            materialView?.visibility = View.GONE
                            listener?.onAdClose(
                                AdResultInfo<NativeAd>().apply {
                                    status = 0
                                    adValueParams =
                                        AdManager.buildRequestParams(info, adInfo?.ecpm ?: 0.0)
                                }
                            )
                        }
                    })
                    // removeAllViews clears a previous ad from a reused view before binding. With
                    // a null materialView nothing is rendered, yet status 0 with the ad is still
                    // returned.
                    if (materialView != null) {
                        materialView.visibility = View.VISIBLE
                        materialView.removeAllViews()
                        materialView.bindNativeAd(it)
                        materialView.updateCloseCountDown(3)
                        it.renderAdContainer(materialView, materialView.renderView)
                        it.prepare(materialView, materialView.nativePrepareInfo)
                    }
                    val result = AdResultInfo<NativeAd>().apply {
                        status = 0
                        this.ad = it
                    }
                    if (cont.isActive) {
                        cont.resume(result)
                    }
                }
            }
        }
    }

    private fun buildNativeAd(context: Context, adRequestInfo: AdRequestInfo): ATNative {
        // No listener is passed here. awaitAdLoad sets the network listener later.
        val atNative = ATNative(context, adRequestInfo.placementId, null)
        val localMap = HashMap<String, Any>()
        // The whole request info travels with this ATNative instance as a local extra under
        // custom_ad_info.
        localMap["custom_ad_info"] = adRequestInfo
        atNative.setLocalExtra(localMap)
        return atNative
    }
}
