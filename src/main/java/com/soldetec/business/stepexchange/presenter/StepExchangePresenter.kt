/*
 * Drives the step exchange screen and sends every result to the nullable ExchangeListener.
 * Exchange data is loaded through StepExchangeRequest, and chart data through a StepChartPresenter
 * that reports back via the Listener methods implemented here. A bubble click claims that bubble's
 * reward, first awaiting a reward video for "yesterday_step" bubbles. An exchange click checks the
 * pending coins, then shows the reward ad either directly or after a video ad. That ad flow passes
 * through the phone permission request, BubbleRewardService and a RewardDialog.
 */
package com.soldetec.business.stepexchange.presenter

import android.app.Activity
import android.os.CountDownTimer
import android.view.View
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import com.ad.adlib.bean.AdResultInfo
import com.ad.adlib.factory.VideoAdFactory
import com.anythink.rewardvideo.api.ATRewardVideoAd
import com.bubu.qingsong.R
import com.soldetec.business.common.toast.ToastUtils
import com.soldetec.business.main.manager.PhonePermissionManager
import com.soldetec.business.polling.verifycode.VerifyCodeSwitch
import com.soldetec.business.stepexchange.contract.ExchangeCallbacks
import com.soldetec.business.stepexchange.model.StepExchangeRequest
import com.soldetec.business.stepexchange.bean.StepBubbleBean
import com.soldetec.business.stepexchange.bean.StepExchangeBean
import com.soldetec.business.stepexchange.view.StepBubbleView
import com.soldetec.business.stepexchange.view.StepLimitDialog
import com.soldetec.business.userrecord.stepchart.bean.StepChartBean
import com.soldetec.business.userrecord.stepchart.presenter.StepChartPresenter
import com.soldetec.business.util.ResourceUtils
import com.soldetec.business.walk.bean.BubbleCoinRewardResult
import com.soldetec.business.walk.manager.BubbleRewardService
import com.soldetec.common.view.dialog.reward.RewardDialog
import kotlinx.coroutines.launch

/**
 * The listener may be null, but the tick and bubble-claim paths dereference it with !!, so those
 * paths need a non-null listener.
 */
class StepExchangePresenter constructor(private val exchangeView: ExchangeCallbacks.ExchangeListener?) : StepChartPresenter.Listener {

    /**
     * Set only on a successful load, so a failed load keeps the previous value.
     */
    private var stepExchangeBean: StepExchangeBean? = null

    private val exchangeModel = StepExchangeRequest()
    /**
     * Passing this makes onSuccess and onFailure below receive the chart results.
     */
    private val chartPresenter = StepChartPresenter(this)
    /**
     * At most one timer runs at a time, because startCountDown cancels the previous one before
     * replacing it.
     */
    private var countDownTimer: CountDownTimer? = null

    fun loadStepExchange() {
        exchangeModel.loadStepExchange(object : StepExchangeRequest.StepExchangeLoadCallback {
            override fun onLoadSuccess(stepExchangeBean: StepExchangeBean) {
                this@StepExchangePresenter.stepExchangeBean = stepExchangeBean
                exchangeView?.onExchangeLoaded(stepExchangeBean)
            }

            override fun onLoadFailed() {
                exchangeView?.onExchangeLoadFailed()
            }
        })
    }

    fun startCountDown(second: Int) {
        countDownTimer?.cancel()
        // The total time is second * 1000 ms with one tick per second, so 60 gives a 60000 ms
        // timer.
        countDownTimer = object : CountDownTimer((second * 1000).toLong(), 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, so 59800 ms left reports 59.
                exchangeView!!.onCountDownTick(millisUntilFinished.toInt() / 1000)
            }

            override fun onFinish() {
            }
        }
        countDownTimer?.start()
    }


    fun onBubbleClick(activity: ComponentActivity, bubbleView: StepBubbleView) {
        // A bubble without a bean is ignored.
        val stepBubbleBean = bubbleView.getStepBubbleBean()
        if (stepBubbleBean == null) {
            return
        } else {
            if ("yesterday_step" == stepBubbleBean.type) {
                // Yesterday's steps are given for a watched reward video.
                activity.lifecycleScope.launch {
                    // A status of 0 counts as a played video, and any other status only shows a
                    // retry toast.
                    val adResult = VideoAdFactory.awaitRewardVideo(activity, "rewardvideostep")
                    if (adResult.status == 0) {
                        // The bubble's idx and its got_num as a string identify the claim. The
                        // callback then updates the listener, hides the bubble and shows the
                        // reward dialog.
                        exchangeModel.claimBubbleReward(
                            stepBubbleBean.idx,
                            stepBubbleBean.got_num.toString() + ""
                        ) { award, type ->
                            exchangeView!!.onBubbleRewardClaimed(award, type)
                            bubbleView.visibility = View.GONE
                            showBubbleRewardDialog(activity, award, type, stepBubbleBean)
                        }
                    } else {
                        ToastUtils.showToast("广告播放异常，请稍后重试")
                    }
                }
            } else {
                // Bubbles of any other type are claimed at once, without a video.
                exchangeModel.claimBubbleReward(
                    stepBubbleBean.idx,
                    stepBubbleBean.got_num.toString() + ""
                ) { award, type ->
                    exchangeView!!.onBubbleRewardClaimed(award, type)
                    bubbleView.visibility = View.GONE
                    showBubbleRewardDialog(activity, award, type, stepBubbleBean)
                }
            }
        }
    }

    fun loadChart() {
        chartPresenter.loadStepChart()
    }


    fun onExchangeClick(activity: ComponentActivity, stepExchangeBean: StepExchangeBean?) {
        // Nothing to exchange before the exchange info has loaded.
        stepExchangeBean ?: return
        val max_step = stepExchangeBean.max_step
        //今日是否已全部兑换过
        val isOverClaimed = stepExchangeBean.claimed_step >= max_step

        // Fewer than 5 pending coins blocks the exchange. The toast then depends only on whether
        // claimed_step has reached max_step.
        if (stepExchangeBean.wait_claim_coin < 5) {
            //兑换步数未达到
            if (isOverClaimed) {
                ToastUtils.showToast("今日步数已兑换完，请明日再来！")
            } else {
                ToastUtils.showToast("步数未到达，起来走走吧！")
            }
            return
        }
        // The type is passed on as the ad reward type, converted to a string later in
        // playRewardVideo.
        val type = stepExchangeBean.type
        val wait_claim_step = stepExchangeBean.wait_claim_step
        //待兑换步数大于单次最大兑换步数
        val exceedsSingleMax = wait_claim_step > stepExchangeBean.single_max_step

        // When the switch is on, no video is awaited first and the ad info is null; otherwise a
        // video is loaded and its result is handed through.
        if (VerifyCodeSwitch.isEnabled) {
            showRewardVideo(activity, type, wait_claim_step, exceedsSingleMax, null)
        } else {
            watchAdToGetReward(activity, type, wait_claim_step, exceedsSingleMax)
        }

    }

    /**
     * Shows the per-exchange step limit in a StepLimitDialog.
     */
    fun showTitleDialog(activity: ComponentActivity, maxStepPerExchange: Int) {
        val dialog = StepLimitDialog(activity)
        dialog.setTitle(maxStepPerExchange)
        dialog.show()
    }

    override fun onSuccess(beanList: List<StepChartBean>) {
        exchangeView?.onStepChartLoaded(beanList)
    }

    /**
     * The failure message is dropped, and the listener is only told that loading failed.
     */
    override fun onFailure(message: String) {
        exchangeView?.onStepChartLoadFailed()
    }


    private fun watchAdToGetReward(
        activity: ComponentActivity,
        type: Int,
        wait_claim_step: Int,
        exceedsSingleMax: Boolean
    ) {
        activity.lifecycleScope.launch {
            val adResult = VideoAdFactory.awaitRewardVideo(activity, "rewardvideostep")
            // Only a successful video result moves on to the reward flow with that ad info.
            if (adResult.status == 0) {
                showRewardVideo(activity, type, wait_claim_step, exceedsSingleMax, adResult)
            } else {
                ToastUtils.showToast("广告播放异常，请稍后重试")
            }
        }
    }

    private fun showRewardVideo(
        activity: Activity,
        type: Int,
        wait_claim_step: Int,
        exceedsSingleMax: Boolean,
        info: AdResultInfo<ATRewardVideoAd>?
    ) {
        // Wraps the listener call as the reward callback and keeps exceedsSingleMax for it.
        playRewardVideo(activity, type, wait_claim_step, info) { rewardResult ->
            exchangeView?.onRewardResult(
                rewardResult,
                exceedsSingleMax
            )
        }
    }

    private fun playRewardVideo(
        activity: Activity,
        type: Int,
        wait_claim_step: Int,
        info: AdResultInfo<ATRewardVideoAd>?,
        callback: BubbleRewardService.BubbleRewardCallback?
    ) {
        // The reward ad is shown only from inside the permission request's callback.
        PhonePermissionManager.getInstance().requestPhonePermission(activity) {
            BubbleRewardService.getInstance().showRewardAd(type.toString(), info) { bubbleCoinRewardResult ->
                callback?.success(bubbleCoinRewardResult)
                showCoinRewardDialog(activity, bubbleCoinRewardResult)
            }
        }
    }

    private fun showBubbleRewardDialog(
        activity: Activity,
        award: String,
        type: String,
        stepBubbleBean: StepBubbleBean
    ) {
        // The k8 text is for "coin" rewards, and any other type switches to k9. For example, type
        // "coin" with award 100 formats k8 with 100.
        var content = ResourceUtils.getFormattedString(R.string.k8, award)
        if ("coin" != type) {
            content =
                ResourceUtils.getFormattedString(R.string.k9, award)
        }
        val rewardDialog = RewardDialog(activity, content, "继续走路")
        rewardDialog.setOnDismissListener { }
        // The game type is cleared to an empty value before showing.
        rewardDialog.requestInfo.gameType = ""
        rewardDialog.show()
    }

    private fun showCoinRewardDialog(activity: Activity, bubbleCoinRewardResult: BubbleCoinRewardResult) {
        // The coin amount from the ad reward uses the same k8 text as coin bubbles.
        val message = ResourceUtils.getFormattedString(R.string.k8, bubbleCoinRewardResult.coin)
        val rewardDialog = RewardDialog(activity, message, "继续走路")
        rewardDialog.setOnDismissListener { }
        rewardDialog.requestInfo.gameType = ""
        rewardDialog.show()
    }

}
