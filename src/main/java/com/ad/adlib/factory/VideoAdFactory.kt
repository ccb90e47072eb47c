package com.ad.adlib.factory

import android.app.Activity
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import com.ad.adlib.base.RewardVideoLoader
import com.ad.adlib.bean.AdRequestInfo
import com.ad.adlib.bean.AdResultInfo
import com.ad.adlib.core.AdPlacements
import com.ad.adlib.view.dialog.AdLoadingDialog
import com.anythink.rewardvideo.api.ATRewardVideoAd
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Holds no state of its own. Every entry point ends in loadAd from RewardVideoLoader, with an
 * AdLoadingDialog built for the given Activity.
 */
object VideoAdFactory : RewardVideoLoader() {
    /**
     * 奖励视频广告（回调方式）。
     *
     * @param activity 展示广告的 Activity
     * @param gameType 业务类型
     * @param callback 非 null 时回调结果；Activity 为 ComponentActivity 用 lifecycleScope，否则 MainScope
     */
    fun watchRewardVideoWithCallback(
        activity: Activity,
        gameType: String,
        callback: ((AdResultInfo<ATRewardVideoAd>) -> Unit)?,
    ) {
        // lifecycleScope cancels the coroutine when the Activity is destroyed, so the callback is
        // then skipped. MainScope is not tied to any lifecycle and is never cancelled here.
        val scope = if (activity is ComponentActivity) activity.lifecycleScope else MainScope()
        scope.launch {
            val result = awaitRewardVideo(activity, gameType)
            // A null callback still loads and shows the ad. Only the result is dropped.
            callback?.invoke(result)
        }
    }

    /**
     * 奖励视频广告（回调方式），可指定重试次数。
     *
     * @param activity 展示广告的 Activity
     * @param gameType 业务类型
     * @param retryCount 重试次数
     * @param callback 非 null 时回调结果；Activity 为 ComponentActivity 用 lifecycleScope，否则 MainScope
     */
    fun watchRewardVideoWithCallback(
        activity: Activity,
        gameType: String,
        retryCount: Int,
        callback: ((AdResultInfo<ATRewardVideoAd>) -> Unit)?,
    ) {
        // Same scope choice as the overload above. The retry count is passed through with the
        // normal reward video page type.
        val scope = if (activity is ComponentActivity) activity.lifecycleScope else MainScope()
        scope.launch {
            val result = awaitRewardVideo(activity, gameType, retryCount)
            callback?.invoke(result)
        }
    }

    /**
     * 奖励视频广告（回调方式），按指定页面类型请求。
     *
     * @param activity 展示广告的 Activity
     * @param gameType 业务类型
     * @param pgType 页面类型
     * @param callback 非 null 时回调结果；Activity 为 ComponentActivity 用 lifecycleScope，否则 MainScope
     */
    fun watchRewardVideoWithCallback(
        activity: Activity,
        gameType: String,
        pgType: String,
        callback: ((AdResultInfo<ATRewardVideoAd>) -> Unit)?,
    ) {
        val scope = if (activity is ComponentActivity) activity.lifecycleScope else MainScope()
        scope.launch {
            // The placement id is looked up from pgType, so this page type must be known to
            // PlacementConfig.
            val result = awaitRewardVideoByPage(activity, gameType, pgType)
            callback?.invoke(result)
        }
    }

    /**
     * 以普通奖励视频页面类型请求并展示奖励视频广告，挂起直至返回结果。
     */
    suspend fun awaitRewardVideo(
        activity: Activity,
        gameType: String,
        retryCount: Int = 0,
    ): AdResultInfo<ATRewardVideoAd> = awaitRewardVideoByPage(activity, gameType, "rewardvideonormal", retryCount)

    /**
     * 按指定页面类型请求并展示奖励视频广告，加载弹窗使用 [AdLoadingDialog]，挂起直至返回结果。
     */
    suspend fun awaitRewardVideoByPage(
        activity: Activity,
        gameType: String,
        pageType: String,
        retryCount: Int = 0,
    ): AdResultInfo<ATRewardVideoAd> = loadAd(
        activity,
        AdRequestInfo(gameType, pageType, AdPlacements.Placements.getPlacementId(pageType)),
        retryCount,
        AdLoadingDialog(activity)
    )
}
