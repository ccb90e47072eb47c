/*
 * Starts interstitial ad loads from an Activity and reports the outcome through the listener only,
 * with no return value. Three entry points build an AdRequestInfo for a fixed slot key
 * ("insertnormal", "insertsmall" or "insertsmall2"); loadInterstitialAdWithCallback takes a
 * request the caller has already built. Each then calls the inherited loadInterstitialAd inside a
 * coroutine. That coroutine runs in the activity's lifecycleScope when the activity is a
 * ComponentActivity, and in a new MainScope otherwise. When the load returns, its result goes to
 * onAdLoadCallback, and every listener call is skipped when the listener is null.
 */
package com.ad.adlib.factory

import android.app.Activity
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import com.ad.adlib.base.AbstractInterstitialAd
import com.ad.adlib.bean.AdRequestInfo
import com.ad.adlib.core.AdListener
import com.ad.adlib.core.AdPlacements
import com.anythink.interstitial.api.ATInterstitial
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

object InterstitialAdFactory : AbstractInterstitialAd() {

    /**
     * 加载热启插屏
     */
    fun loadHotLaunchAdWithCallback(
        activity: Activity,
        gameType: String,
        adListener: AdListener<ATInterstitial>?
    ) {
        // 使用传入的 Activity 的 lifecycleScope
        val lifecycleScope = if (activity is ComponentActivity) {
            // The lifecycleScope is cancelled when the activity's lifecycle reaches DESTROYED, so
            // the load coroutine launched below is cancelled along with the activity.
            activity.lifecycleScope
        } else {
            // 如果不是 ComponentActivity，创建一个主线程协程作用域
            MainScope()
        }

        lifecycleScope.launch {
            // The same key is used as the slot name and to look up the placement id, so both
            // strings must change together to keep the request consistent.
            val interAdRequestInfo = AdRequestInfo(
                gameType,
                "insertnormal",
                AdPlacements.Placements.getPlacementId("insertnormal")
            )
            val adResult = loadInterstitialAd(
                activity = activity,
                adInfo = interAdRequestInfo,
                adListener = adListener
            )
            // This runs on the main thread once loadInterstitialAd has returned, so it always
            // comes after whatever that call reported to the listener.
            adListener?.onAdLoadCallback(adResult)
        }
    }

    /**
     * 加载全屏组件
     */
    fun loadFullScreenAdWithCallback(
        activity: Activity,
        gameType: String,
        adListener: AdListener<ATInterstitial>?
    ) {
        val lifecycleScope = if (activity is ComponentActivity) {
            activity.lifecycleScope
        } else {
            // A fresh MainScope is not tied to the activity, so the coroutine keeps running after
            // the activity finishes.
            MainScope()
        }

        lifecycleScope.launch {
            // The "insertsmall" slot is used for the full-screen component.
            val interAdRequestInfo = AdRequestInfo(
                gameType,
                "insertsmall",
                AdPlacements.Placements.getPlacementId("insertsmall")
            )
            val adResult = loadInterstitialAd(
                activity = activity,
                adInfo = interAdRequestInfo,
                adListener = adListener
            )
            adListener?.onAdLoadCallback(adResult)
        }
    }

    fun loadDialogCloseFullScreenAd(
        activity: Activity,
        gameType: String,
        adListener: AdListener<ATInterstitial>?
    ){
        // 使用传入的 Activity 的 lifecycleScope
        val lifecycleScope = if (activity is ComponentActivity) {
            activity.lifecycleScope
        } else {
            // 如果不是 ComponentActivity，创建一个主线程协程作用域
            MainScope()
        }

        lifecycleScope.launch {
            // This method differs from loadFullScreenAdWithCallback only in its slot key,
            // "insertsmall2", which gives it its own placement id.
            val interAdRequestInfo = AdRequestInfo(
                gameType,
                "insertsmall2",
                AdPlacements.Placements.getPlacementId("insertsmall2")
            )
            val adResult = loadInterstitialAd(
                activity = activity,
                adInfo = interAdRequestInfo,
                adListener = adListener
            )
            adListener?.onAdLoadCallback(adResult)
        }
    }

    /**
     * No placement lookup happens here, so the caller must supply a complete AdRequestInfo.
     */
    fun loadInterstitialAdWithCallback(
        activity: Activity,
        adRequestInfo: AdRequestInfo,
        adListener: AdListener<ATInterstitial>?
    ) {
        // 使用传入的 Activity 的 lifecycleScope 处理异步结果
        val lifecycleScope = if (activity is ComponentActivity) {
            activity.lifecycleScope
        } else {
            // 如果不是 ComponentActivity，创建一个主线程协程作用域
            MainScope()
        }

        lifecycleScope.launch {
            // Like the other entry points, the listener hears the show and close events too (the
            // H5 bridge answers the page from them), then the final result.
            val adResult = loadInterstitialAd(
                activity = activity,
                adInfo = adRequestInfo,
                adListener = adListener
            )
            adListener?.onAdLoadCallback(adResult)
        }
    }
}
