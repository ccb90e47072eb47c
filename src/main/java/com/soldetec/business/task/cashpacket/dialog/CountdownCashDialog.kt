/*
 * Shows an ad-backed cash dialog that counts down once its ad has loaded and then reports a claim,
 * just as a tap on the open button would. Closing reports false, and the open button or the end of
 * the countdown reports true; each path then dismisses. show checks the shared DialogState flags
 * and may skip display entirely. dismiss clears isCashDialogShowing, removes the task-progress
 * observer and stops a running timer. The countdown is started only from onAdLoaded.
 */
package com.soldetec.business.task.cashpacket.dialog

import android.content.Context
import android.os.CountDownTimer
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.lifecycle.Observer
import com.ad.adlib.view.dialog.BaseAdDialog
import com.ad.adlib.view.renderview.BaseAdMaterialView
import com.ad.adlib.view.renderview.CommonBannerAdMaterialView
import com.soldetec.business.image.loadResourceImage
import com.soldetec.business.push.report.ActivityLogger
import com.soldetec.business.task.cashpacket.HomeVideoCashTaskManager
import com.soldetec.business.walk.bean.HomeVideoTaskInfo
import com.soldetec.business.util.DialogState
import com.soldetec.common.helper.MemorialDayHelper
import com.soldetec.common.utils.AnimUtils
import com.soldetec.common.utils.setOnSingleClickListener
import com.soldetec.lib.common.util.StringUtils
import com.soldetec.wanduoduo.R

/**
 * 倒计时现金弹窗
 *
 * 广告加载完成后开始倒计时，倒计时结束自动按领取处理。
 */
class CountdownCashDialog(private val hostContext: Context) : BaseAdDialog(hostContext) {
    // 延迟秒数
    private var countdownSeconds = 5
    /**
     * Kept so that a restart or a dismiss can cancel a running timer; it stays null until the
     * first onAdLoaded.
     */
    private var countDownTimer: CountDownTimer? = null

    var resultListener: ((isClicked: Boolean) -> Unit)? = null

    /**
     * Copies task progress into the label and the bar; for example, round_now_times 2 and
     * round_max_times 5 show "2/5" with the bar at 2 of 5. A null value leaves both views
     * unchanged.
     */
    private val taskInfoObserver = Observer<HomeVideoTaskInfo?> {
        it?.let {
            findViewById<TextView>(R.id.tv_pro)?.text = "${it.round_now_times}/${it.round_max_times}"
            findViewById<ProgressBar>(R.id.pro_video_pro)?.max = it.round_max_times
            findViewById<ProgressBar>(R.id.pro_video_pro)?.progress = it.round_now_times
        }
    }

    override fun getLayoutId(): Int {
        return com.bubu.qingsong.R.layout.cp
    }

    override fun getRenderView(): BaseAdMaterialView {
        return findViewById<CommonBannerAdMaterialView>(R.id.cash_red_adv_material_view)
    }

    override fun isCanceledOnTouchOutside(): Boolean = false

    override fun isCancelableByUser(): Boolean = false

    /**
     * Sizes the window to the height of its layout's content.
     */
    override fun getWindowHeight(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_tips).text =
            StringUtils.decodeUnicode("\\u63d0\\u73b0\\u79d2\\u5230\\u8d26")

        // 关闭处理
        findViewById<ImageView>(R.id.img_close)?.setOnSingleClickListener {
            resultListener?.invoke(false)
            ActivityLogger.reportPageShow("3000001")
            dismiss()
        }
        findViewById<ImageView>(R.id.img_open)?.setOnSingleClickListener {
            notifyResult()
            ActivityLogger.reportPageClick("3000001")
        }

        AnimUtils.pulseScale(findViewById<ImageView>(R.id.img_open), 800L, 1.1f, 1.0f, 1.1f)

        loadResourceImage(context, findViewById<ImageView>(R.id.iv_hand), com.bubu.qingsong.R.drawable.ps)

        MemorialDayHelper.showMemorialDay(window?.decorView)

        // Progress is shown only when the host is a ComponentActivity. The observer is bound to
        // the activity's lifecycle and is removed on dismiss.
        val activity = hostContext as? ComponentActivity
        if (activity != null) {
            HomeVideoCashTaskManager.instance.taskInfoLiveData.observe(activity, taskInfoObserver)
        }
    }

    override fun show() {
        // When either shared flag blocks cash dialogs, the window is never shown and no entry
        // event is logged. isCashDialogShowing is reset so that it doesn't stay true for a dialog
        // that isn't displayed.
        if (DialogState.cashDialogBlocked || DialogState.isLocked) {
            DialogState.isCashDialogShowing = false
            return
        }
        super.show()
        DialogState.isCashDialogShowing = true
        ActivityLogger.reportEntryShow("3000001")
    }

    /**
     * Each load calls startCountdown, which cancels any earlier timer and restarts from the
     * seconds still left; after two ticks, for example, a second load counts from 3.
     */
    override fun onAdLoaded() {
        super.onAdLoaded()
        startCountdown()
    }

    override fun dismiss() {
        super.dismiss()
        HomeVideoCashTaskManager.instance.taskInfoLiveData.removeObserver(taskInfoObserver)
        DialogState.isCashDialogShowing = false
        // The timer is cancelled only while seconds remain; once countdownSeconds is 0, the claim
        // has already fired from onTick.
        if (countDownTimer != null && countdownSeconds > 0) {
            countDownTimer?.cancel()
        }
    }

    private fun startCountdown() {
        // Cancels any previous timer so that two timers never update countdownSeconds at the same
        // time.
        countDownTimer?.cancel()
        if (countdownSeconds <= 0) {
            return
        }
        // The extra second gives a 6000 ms window for 5 seconds. This leaves a final tick under
        // 1000 ms whose value divides down to 0, and that tick fires the claim. Where the timer
        // skips that tick, onFinish fires it.
        countDownTimer = object : CountDownTimer(countdownSeconds * 1000L + 1000L, 1000) {
            override fun onTick(l: Long) {
                // Integer division turns the remaining milliseconds into whole seconds; 2999 ms
                // gives 2, and 999 ms gives 0, which triggers the claim.
                countdownSeconds = l.toInt() / 1000
                if (countdownSeconds <= 0) {
                    notifyResult()
                }
            }

            override fun onFinish() {
                if (countdownSeconds > 0) {
                    // onTick(0) sets countdownSeconds to 0 and fires the claim, so it is reported
                    // exactly once whichever callback gets there first.
                    onTick(0)
                }
            }
        }
        countDownTimer?.start()
    }

    /**
     * Shared by the open button and the countdown. Because dismiss follows, the timer is cancelled
     * if any seconds are still left.
     */
    private fun notifyResult() {
        resultListener?.invoke(true)
        dismiss()
    }
}
