/*
 * Shows the bubble reward dialogs and chains reward video ads, reward claims and interstitial ads
 * around them. Both public methods return early on null input or an invalid activity. Each builds
 * a dialog whose VisibilityListener starts a reward video from onShow and an interstitial from
 * onHide, and logs page show, click and close events keyed by the bubble type. On the double
 * reward path, a successful video leads to BubbleRewardService.watchRewardAd and then to a
 * RewardDialog whose dismissal shows another interstitial. The ad coroutines run in the activity's
 * lifecycleScope, so they stop with the activity.
 */
package com.soldetec.business.walk.util

import android.app.Activity
import android.content.DialogInterface
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import com.ad.adlib.bean.AdResultInfo
import com.ad.adlib.factory.InterstitialAdFactory
import com.ad.adlib.factory.VideoAdFactory
import com.anythink.rewardvideo.api.ATRewardVideoAd
import com.bubu.qingsong.R
import com.soldetec.business.common.toast.ToastUtils
import com.soldetec.business.main.view.widget.CoinRewardDialog
import com.soldetec.business.main.view.widget.DoubleRewardDialog
import com.soldetec.business.push.report.ActivityLogger
import com.soldetec.business.util.ResourceUtils
import com.soldetec.business.walk.manager.BubbleRewardService
import com.soldetec.business.walk.view.bean.BubbleInfo
import com.soldetec.business.walk.bean.BubbleCoinRewardResult
import com.soldetec.common.callback.VisibilityListener
import com.soldetec.common.view.dialog.reward.RewardDialog
import com.soldetec.lib.common.util.ActivityUtils
import kotlinx.coroutines.launch

object BubbleRewardDialogUtil {

    /**
     * Implemented by callers to act once the video from the get-bubble dialog returns status 0.
     */
    interface AdWatchCallback {
        fun onAdWatchSuccess()
    }

    fun showGetBubbleRewardDialog(
        activity: ComponentActivity,
        bubbleInfo: BubbleInfo?,
        onAdWatchCallback: AdWatchCallback?
    ) {
        // When this or the check below returns early, no dialog is shown and nothing is logged.
        bubbleInfo ?: return
        if (ActivityUtils.isActivityInvalid(activity)) return

        val dialog = CoinRewardDialog(activity, bubbleInfo.coin.toString(), object : VisibilityListener {
            override fun onShow() {
                activity.lifecycleScope.launch {
                    // Suspends until the video finishes; status 0 counts as success, and any other
                    // status only shows a toast.
                    val adResult = VideoAdFactory.awaitRewardVideo(activity, "rewardvideoqipao")
                    if (adResult.status == 0) {
                        onAdWatchCallback?.onAdWatchSuccess()
                    } else {
                        ToastUtils.showToast("广告播放异常，请稍后重试")
                    }
                }
                // statistics
                ActivityLogger.reportPageClick("null", bubbleInfo.type.toString())
            }

            override fun onHide() {
                showInsertAd(activity)
            }
        })

        // The same gameType is set on all three dialogs in this object.
        dialog.requestInfo.gameType = "bigtcdb"
        dialog.setOnDismissListener { onGetBubbleDialogDismissed(bubbleInfo, it) }
        dialog.show()

        // statistics
        ActivityLogger.reportPageShow("null", bubbleInfo.type.toString())
    }

    /**
     * The DialogInterface is unused; dismissal only logs the close event.
     */
    private fun onGetBubbleDialogDismissed(bubbleInfo: BubbleInfo, dialogInterface: DialogInterface) {
        // statistics
        ActivityLogger.reportPageClose("null", bubbleInfo.type.toString())
    }

    fun showBubbleRewardDialog(
        activity: ComponentActivity,
        bubbleCoinRewardResult: BubbleCoinRewardResult?,
        bubbleInfo: BubbleInfo?,
        isWatchAd: Boolean?
    ) {
        bubbleInfo ?: return
        bubbleCoinRewardResult ?: return
        if (ActivityUtils.isActivityInvalid(activity)) return

        // isWatchAd is nullable; only true starts an ad in onShow, so null and false act the same
        // there.
        val dialog = DoubleRewardDialog(activity, bubbleCoinRewardResult.coin.toString(), isWatchAd,
            object : VisibilityListener {
                override fun onShow() {
                    if (isWatchAd == true) {
                        // Map the bubble type to the reward ad type
                        val dialogType = when (bubbleInfo.type) {
                            1 -> 5;
                            2 -> 6;
                            3 -> 7;
                            else -> 0
                        }
                        watchAd(activity, dialogType)
                    }
                    // statistics
                    ActivityLogger.reportPageClick("", bubbleInfo.type.toString())
                }

                override fun onHide() {
                    showInsertAd(activity)
                }
            }
        )

        dialog.requestInfo.gameType = "bigtcdb"
        dialog.setOnDismissListener { onBubbleRewardDialogDismissed(bubbleInfo, it) }
        dialog.show()

        // statistics
        ActivityLogger.reportPageShow("", bubbleInfo.type.toString())
    }

    private fun onBubbleRewardDialogDismissed(bubbleInfo: BubbleInfo, dialogInterface: DialogInterface) {
        // statistics
        ActivityLogger.reportPageClose("", bubbleInfo.type.toString())
    }

    /**
     * Unlike the get-bubble path, a successful video here goes on to claim coins rather than
     * calling back to the caller.
     */
    private fun watchAd(activity: ComponentActivity, type: Int) {
        activity.lifecycleScope.launch {
            val adResult = VideoAdFactory.awaitRewardVideo(activity, "rewardvideoqipao")
            if (adResult.status == 0) {
                showRewardAd(activity, type, adResult)
            } else {
                ToastUtils.showToast("广告播放异常，请稍后重试")
            }
        }
    }

    /**
     * The result dialog appears only when the service invokes this lambda.
     */
    private fun showRewardAd(activity: Activity, extraCoinDialogType: Int, adResult: AdResultInfo<ATRewardVideoAd>) {
        BubbleRewardService.getInstance().watchRewardAd(
            extraCoinDialogType.toString(), adResult
        ) { rewardResult ->
            showRewardResultDialog(activity, extraCoinDialogType, rewardResult)
        }
    }

    private fun showRewardResultDialog(activity: Activity, extraCoinDialogType: Int, rewardResult: BubbleCoinRewardResult) {
        // The claimed coin count is inserted into the string resource as text.
        val desc = ResourceUtils.getFormattedString(R.string.k8, "" + rewardResult.coin)
        val dialog = RewardDialog(activity, desc)
        dialog.setOnDismissListener { onRewardResultDialogDismissed(activity, extraCoinDialogType, it) }
        dialog.requestInfo.gameType = "bigtcdb"
        dialog.show()

        // statistics
        ActivityLogger.reportPageShow("", extraCoinDialogType.toString())
    }

    private fun onRewardResultDialogDismissed(activity: Activity, extraCoinDialogType: Int, dialogInterface: DialogInterface) {
        // The double reward flow can thus show an interstitial both when the first dialog hides
        // and when this result dialog closes.
        showInsertAd(activity)
        // statistics
        ActivityLogger.reportPageClose("", extraCoinDialogType.toString())
    }

    /**
     * Every dialog in this object uses this one interstitial placement.
     */
    private fun showInsertAd(activity: Activity) {
        InterstitialAdFactory.loadDialogCloseFullScreenAd(activity, "insertsmallall", null)
    }
}
