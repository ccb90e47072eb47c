/*
 * Shows a cash red-packet ad dialog that reports the user's choice through callback, with true for
 * open and false for close, and follows home video task progress while it is visible. It stays
 * hidden when DialogState marks a luck packet or another dialog as showing. Otherwise it sets its
 * own flag and observes HomeVideoCashTaskManager's task LiveData to fill the progress text and
 * bar. After the ad loads, a configured countdown opens the packet automatically. dismiss clears
 * the flag, removes the observer and stops a running countdown.
 */
package com.soldetec.business.walk.view.dialog

import android.content.Context
import android.os.CountDownTimer
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.lifecycle.Observer
import com.ad.adlib.view.dialog.BaseAdDialog
import com.ad.adlib.view.renderview.BaseAdMaterialView
import com.ad.adlib.view.renderview.CommonBannerAdMaterialView
import com.soldetec.business.image.loadResourceImage
import com.soldetec.business.main.bean.AutoReceiveCountDownConfig
import com.soldetec.business.push.report.ActivityLogger
import com.soldetec.business.task.cashpacket.HomeVideoCashTaskManager
import com.soldetec.business.util.DialogState
import com.soldetec.business.walk.bean.HomeVideoTaskInfo
import com.soldetec.common.helper.MemorialDayHelper
import com.soldetec.common.utils.onClick
import com.soldetec.common.utils.pulseScale
import com.soldetec.wanduoduo.R

class CashRedPacketDialog(private val mContext: Context) : BaseAdDialog(mContext) {

    /**
     * Receives true when the packet is opened by tap or by the countdown, and false from the close
     * button.
     */
    var callback: ((isConfirm: Boolean) -> Unit)? = null

    //倒计时
    private var countDownTimer: CountDownTimer? = null
    /**
     * Whole seconds left at the last tick; dismiss reads it to decide whether the timer still
     * needs cancelling.
     */
    private var countDownSeconds: Int = 0

    /**
     * One observer instance is used for every registration, so the single removeObserver call in
     * dismiss detaches it.
     */
    private val taskObserver = Observer<HomeVideoTaskInfo?> { taskInfo ->
        updateTaskProgress(taskInfo)
    }

    override fun getRenderView(): BaseAdMaterialView? {
        return findViewById<CommonBannerAdMaterialView>(R.id.cash_red_adv_material_view)
    }

    override fun getLayoutId(): Int {
        return com.bubu.qingsong.R.layout.cp
    }

    /**
     * With both cancel paths disabled, only the close button, the open button or the countdown can
     * end the dialog.
     */
    override fun isCancelableByUser(): Boolean {
        return false
    }

    override fun isCanceledOnTouchOutside(): Boolean {
        return false
    }


    override fun initView() {
        findViewById<ImageView>(R.id.img_close)?.onClick {
            callback?.invoke(false)
            ActivityLogger.reportPageShow("")
            dismiss()
        }
        findViewById<ImageView>(R.id.img_open)?.onClick {
            confirm()
            ActivityLogger.reportPageClick("")
        }

        findViewById<ImageView>(R.id.img_open).pulseScale(800, 1.1f, 1.0f, 1.1f)
        loadResourceImage(context, findViewById(R.id.iv_hand), com.bubu.qingsong.R.drawable.ps)
        //开启节日彩蛋
        MemorialDayHelper.showMemorialDay(window?.decorView)
        ActivityLogger.reportEntryShow("")

        (mContext as? ComponentActivity)?.let {
            // The observer is bound to the activity's lifecycle and is removed on dismiss. A
            // context that is not a ComponentActivity gets no progress updates.
            HomeVideoCashTaskManager.instance.taskInfoLiveData.observe(it, taskObserver)
        }
    }



    /**
     * A null info leaves the views as they are; with round_now_times 3 and round_max_times 5 the
     * text reads 3/5 and the bar sits at 3 of 5.
     */
    private fun updateTaskProgress(info: HomeVideoTaskInfo?) {
        info?.let {
            findViewById<TextView>(R.id.tv_pro)?.text = "${it.round_now_times}/${it.round_max_times}"
            findViewById<ProgressBar>(R.id.pro_video_pro)?.max = it.round_max_times
            findViewById<ProgressBar>(R.id.pro_video_pro)?.progress = it.round_now_times
        }
    }


    override fun show() {
        // While either flag is set the dialog is never shown, and its own flag is forced false so
        // other dialogs do not wait on it.
        if (DialogState.isLuckShowing || DialogState.isOtherShowing){
            DialogState.isCashShowing = false
        }else{
            super.show()
            DialogState.isCashShowing = true
            (mContext as? ComponentActivity)?.let {
                HomeVideoCashTaskManager.instance.taskInfoLiveData.observe(it, taskObserver)
            }
        }
    }

    override fun onAdLoaded() {
        super.onAdLoaded()
        // The auto-open countdown starts only once the ad has loaded, so a failed load never opens
        // the packet by itself.
        startCountDown()
    }

    override fun dismiss() {
        super.dismiss()
        DialogState.isCashShowing = false
        HomeVideoCashTaskManager.instance.taskInfoLiveData.removeObserver(taskObserver)
        // After an auto confirm, countDownSeconds is already 0, so the timer is left to reach its
        // empty onFinish.
        if (countDownTimer != null && countDownSeconds > 0) {
            countDownTimer?.cancel()
        }
    }

    private fun startCountDown() {
        countDownTimer?.cancel()
        // Example: a config value of 3 gives a 3000 ms timer ticking each second; non-positive
        // values start no timer.
        countDownSeconds = AutoReceiveCountDownConfig.getCountDownTime(2)

        if (countDownSeconds > 0) {
            countDownTimer = object : CountDownTimer((countDownSeconds * 1000).toLong(), 1000L) {
                override fun onTick(millisUntilFinished: Long) {
                    // Integer division floors the remaining time, so 2400 ms reads as 2 and 800 ms
                    // reads as 0, which triggers confirm.
                    countDownSeconds = millisUntilFinished.toInt() / 1000
                    if (countDownSeconds <= 0) {
                        //自动点击领取
                        confirm()
                    }
                }

                override fun onFinish() {
                }
            }
            countDownTimer?.start()
        }
    }

    /**
     * The callback runs before dismiss, so DialogState.isCashShowing is still true while the
     * callback handles the result.
     */
    private fun confirm() {
        callback?.invoke(true)
        dismiss()
    }
}
