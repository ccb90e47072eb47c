/*
 * Loads native ads through the inherited loadNativeAd. The fixed "bignormal" slot is loaded
 * fire-and-forget, and a suspend variant returns the load result to its caller. The suspend
 * variant wraps the caller's listener in its own listener. That wrapper forwards each event to the
 * caller first. It resumes the coroutine with the load result only while the continuation is still
 * active, and it dismisses the optional loading dialog once the ad shows.
 */
package com.ad.adlib.factory

import android.app.Dialog
import android.content.Context
import com.ad.adlib.base.BaseNativeAd
import com.ad.adlib.bean.AdRequestInfo
import com.ad.adlib.bean.AdResultInfo
import com.ad.adlib.core.AdListener
import com.ad.adlib.core.AdPlacements
import com.ad.adlib.view.renderview.BaseAdMaterialView
import com.anythink.nativead.api.NativeAd
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

object NativeAdFactory:BaseNativeAd() {

    fun loadBigNormalAdWithCallback(
        context: Context,
        gameType: String,
        renderView: BaseAdMaterialView?,
        adListener: AdListener<NativeAd>? = null){
        // No loading dialog is passed, and the listener defaults to null, so a caller that omits
        // it gets no feedback about the load.
        loadNativeAd(context = context,
            adRequestInfo = AdRequestInfo(
                gameType,
                "bignormal",
                AdPlacements.Placements.getPlacementId("bignormal")
            ),
            materialView = renderView,
            loadingDialogView = null,
            listener = adListener
        )
    }

    suspend fun loadNativeAdSuspend(
        context: Context,
        adRequestInfo: AdRequestInfo,
        renderView: BaseAdMaterialView?,
        dialog: Dialog?,
        callback: AdListener<NativeAd>?): AdResultInfo<NativeAd>? =
        suspendCancellableCoroutine { continuation ->
            super.loadNativeAd(
                context = context,
                adRequestInfo = adRequestInfo,
                materialView = renderView,
                loadingDialogView = dialog,
                listener = object : AdListener<NativeAd>() {
                    // The isActive check skips resuming when the caller's coroutine was cancelled
                    // or was already resumed by an earlier load callback. A second resume would
                    // throw IllegalStateException.
                    override fun onAdLoadCallback(info: AdResultInfo<NativeAd>?) {
                        // 先调用原始回调
                        callback?.onAdLoadCallback(info)

                        // 然后恢复协程
                        if (continuation.isActive) {
                            continuation.resume(info)
                        }
                    }

                    override fun onAdShow(info: AdResultInfo<NativeAd>?) {
                        // 先调用原始回调
                        callback?.onAdShow(info)
                        // The dialog is dismissed when the ad shows, not when it loads, so it
                        // stays up until the ad is actually on screen.
                        dialog?.dismiss()
                    }

                    // A close is only forwarded to the caller; the coroutine is resumed solely by
                    // the load callback.
                    override fun onAdClose(info: AdResultInfo<NativeAd>?) {
                        callback?.onAdClose(info)
                    }
                }
            )
        }
}
