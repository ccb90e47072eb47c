/*
 * Shows a luck red-packet ad dialog that tells a Callback listener whether the packet was opened
 * or closed. show sets DialogState.isLuckShowing, which the cash packet dialog checks, and dismiss
 * clears it. Once the ad loads, two timers run. The first switches between countdown text and the
 * close button. The second counts down a prompt and then opens the packet automatically. Both
 * manual and automatic opening go through dismissAndNotify.
 */
package com.soldetec.business.walk.view.dialog

import android.content.Context
import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ad.adlib.view.dialog.BaseAdDialog
import com.ad.adlib.view.renderview.BaseAdMaterialView
import com.ad.adlib.view.renderview.CommonBottomAdMaterialView
import com.pelraria.svgaplayer.SVGAImageView
import com.pelraria.svgaplayer.util.SvgaLoader
import com.soldetec.business.main.bean.AutoReceiveCountDownConfig
import com.soldetec.business.util.DialogState
import com.soldetec.common.helper.MemorialDayHelper
import com.soldetec.common.utils.onClick
import com.soldetec.wanduoduo.R

class LuckRedPacketDialog(context: Context) : BaseAdDialog(context) {
    private var countDownTimer: CountDownTimer? = null // 倒计时定时器
    private var countDownSeconds = 0 // 倒计时剩余秒数
    private var promptTimer: CountDownTimer? = null // 提示文案倒计时定时器
    /**
     * Seconds left on the auto-open timer; dismiss cancels that timer only while this is positive.
     */
    private var promptSeconds = 0

    private var listener: Callback? = null

    /**
     * onOpen fires for a tap on the open animation or for the automatic open, and onClose fires
     * only for the close button.
     */
    interface Callback {
        fun onOpen()
        fun onClose()
    }

    fun setListener(listener: Callback?) {
        this.listener = listener
    }

    override fun getRenderView(): BaseAdMaterialView? {
        return findViewById<CommonBottomAdMaterialView>(R.id.luck_red_adv_material_view)
    }

    override fun getLayoutId(): Int {
        return com.bubu.qingsong.R.layout.cf
    }

    override fun initView() {
        findViewById<SVGAImageView?>(R.id.iv_open)?.onClick {
            dismissAndNotify(false)
        }
        findViewById<ImageView?>(R.id.iv_close)?.onClick {
            listener?.onClose()
            dismiss()
        }

        //加载svga动画
        SvgaLoader.load(findViewById( R.id.iv_open), "time_award_receive.svga")
        //开启节日彩蛋
        MemorialDayHelper.showMemorialDay(window?.decorView)
    }


    /**
     * The flag is set without checking other dialogs, unlike the cash dialog's show.
     */
    override fun show() {
        super.show()
        DialogState.isLuckShowing = true
    }

    override fun onAdLoaded() {
        super.onAdLoaded()
        //开始倒计时
        startCountDown()
        //开始提示文案倒计时
        startPromptCountDown()
    }

    override fun dismiss() {
        super.dismiss()
        DialogState.isLuckShowing = false
        // A timer whose seconds have already reached 0 is not cancelled here and runs on to its
        // onFinish.
        if (countDownTimer != null && countDownSeconds > 0) {
            countDownTimer?.cancel()
        }
        if (promptTimer != null && promptSeconds > 0) {
            promptTimer?.cancel()
        }
    }

    /**
     * countDownSeconds is not loaded from config here, so at its initial 0 the else branch runs
     * and the close button appears at once. A timer starts only while the field is positive.
     */
    private fun startCountDown() {
        countDownTimer?.cancel()

        if (countDownSeconds > 0) {
            countDownTimer = object : CountDownTimer((countDownSeconds * 1000).toLong(), 1000L) {
                override fun onTick(millisUntilFinished: Long) {
                    // Integer division floors the remaining time, so for example 1500 ms shows 1
                    // and 400 ms switches to the close button.
                    countDownSeconds = millisUntilFinished.toInt() / 1000
                    if (countDownSeconds <= 0) {
                        // 倒计时结束，显示关闭按钮，隐藏倒计时文本
                        findViewById<TextView>(R.id.tv_countdown)?.let {
                            if (it.visibility == View.VISIBLE) it.visibility = View.GONE
                        }
                        findViewById<ImageView>(R.id.iv_close)?.let {
                            if (it.visibility != View.VISIBLE) it.visibility = View.VISIBLE
                        }
                    } else {
                        // 显示倒计时，隐藏关闭按钮
                        findViewById<TextView>(R.id.tv_countdown)?.let {
                            if (it.visibility != View.VISIBLE) it.visibility = View.VISIBLE
                        }
                        findViewById<ImageView>(R.id.iv_close)?.let {
                            if (it.visibility == View.VISIBLE) it.visibility = View.GONE
                        }
                        // 更新倒计时文本
                        findViewById<TextView>(R.id.tv_countdown)?.text = "$countDownSeconds"
                    }
                }

                override fun onFinish() {
                }
            }
            countDownTimer?.start()
        } else {
            findViewById<TextView>(R.id.tv_countdown)?.let {
                if (it.visibility == View.VISIBLE) it.visibility = View.GONE
            }
            findViewById<ImageView>(R.id.iv_close)?.let {
                if (it.visibility != View.VISIBLE) it.visibility = View.VISIBLE
            }
        }
    }

    private fun startPromptCountDown() {
        promptTimer?.cancel()
        // Example: a config value of 5 gives a 5000 ms timer whose text counts down 4s, 3s, and so
        // on until the packet opens.
        promptSeconds = AutoReceiveCountDownConfig.getCountDownTime(1)

        if (promptSeconds > 0) {
            promptTimer = object : CountDownTimer((promptSeconds * 1000).toLong(), 1000L) {
                override fun onTick(millisUntilFinished: Long) {
                    // The first tick with under 1000 ms left opens the packet automatically.
                    // onFinish opens it if no such tick arrived while the dialog is still showing.
                    promptSeconds = millisUntilFinished.toInt() / 1000
                    if (promptSeconds <= 0) {
                        //自动点击领取
                        dismissAndNotify(true)
                    } else {
                        // 更新倒计时文本
                        findViewById<TextView>(R.id.tv_prompt)?.text = "${promptSeconds}s后自动打开"
                    }
                }

                // After an open by tick, the dialog is already dismissed, so the isShowing check
                // stops onOpen firing a second time.
                override fun onFinish() {
                    if (isShowing) {
                        dismissAndNotify(true)
                    }
                }
            }
            promptTimer?.start()
        } else {
            // Without an auto-open time, the prompt asks the user to watch the ad to receive the
            // packet, and no automatic open happens.
            findViewById<TextView>(R.id.tv_prompt)?.text = "看广告领取"
        }
    }

    /**
     * dismiss runs first, so DialogState.isLuckShowing is already false and the timers are handled
     * before the listener reacts to onOpen.
     */
    private fun dismissAndNotify(autoOpen: Boolean) {
        dismiss()
        listener?.onOpen()
    }

    override fun isCanceledOnTouchOutside(): Boolean {
        return false
    }

    override fun isCancelableByUser(): Boolean {
        return false
    }
}
