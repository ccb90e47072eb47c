/*
 * Shows a non-cancelable ad dialog for a cash red packet and reports the user's choice through
 * onResultListener. The close icon reports false; the open icon, or the countdown reaching zero,
 * reports true. A shared DialogState flag stops a second instance from showing while one is up,
 * and dismiss clears it. The countdown starts only after the base class calls onAdLoaded. Each
 * tick overwrites the mutable seconds field and updates the bottom prompt.
 */
package com.soldetec.business.task.newperson.dialog

import android.content.Context
import android.os.CountDownTimer
import android.widget.ImageView
import android.widget.TextView
import com.ad.adlib.view.dialog.BaseAdDialog
import com.ad.adlib.view.renderview.BaseAdMaterialView
import com.ad.adlib.view.renderview.CommonBottomAdMaterialView
import com.pelraria.svgaplayer.SVGAImageView
import com.soldetec.business.push.report.ActivityLogger
import com.soldetec.business.util.DialogState
import com.soldetec.common.helper.MemorialDayHelper
import com.soldetec.common.utils.AnimUtils
import com.soldetec.common.utils.setOnSingleClickListener
import com.soldetec.lib.common.util.StringUtils
import com.soldetec.wanduoduo.R

class CashRedPacketDialog(private val mContext: Context, var seconds: Int) : BaseAdDialog(
    mContext
) {
    private var countDownTimer: CountDownTimer? = null
    var onResultListener: ((Boolean) -> Unit)? = null

    override fun getLayoutId(): Int = com.bubu.qingsong.R.layout.f3

    override fun isCancelableByUser(): Boolean = false

    override fun isCanceledOnTouchOutside(): Boolean = false

    override fun getRenderView(): BaseAdMaterialView {
        return findViewById<CommonBottomAdMaterialView>(R.id.cash_red_adv_material_view)
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_tips).text = StringUtils.decodeUnicode("\\u63d0\\u73b0\\u79d2\\u5230\\u8d26")

        findViewById<ImageView>(R.id.img_close)?.let { view ->
            view.setOnSingleClickListener {
                onResultListener?.invoke(false)
                ActivityLogger.reportPageShow("5000001")
                dismiss()
            }
        }

        findViewById<ImageView>(R.id.img_open)?.let { view ->
            view.setOnSingleClickListener {
                confirmAndDismiss()
                ActivityLogger.reportPageClick("5000001")
            }
        }

        AnimUtils.pulseScale(findViewById<ImageView>(R.id.img_open), 800L, 1.1f, 1f, 1.1f)
        MemorialDayHelper.showMemorialDay(window?.decorView)

        com.pelraria.svgaplayer.c.e.a(findViewById<SVGAImageView>(R.id.iv_hand), "finger_click.svga")
        com.pelraria.svgaplayer.c.e.a(findViewById<SVGAImageView>(R.id.img_bg), "new_person_bg.svga")
    }

    override fun show() {
        // If another instance has already set the flag, this call does nothing, so neither the
        // entry report nor the flag change happens.
        if (DialogState.cashRedPacketShowing) {
            return
        }
        super.show()
        DialogState.cashRedPacketShowing = true
        ActivityLogger.reportEntryShow("5000001")
    }

    override fun onAdLoaded() {
        super.onAdLoaded()
        // Because the countdown starts here, it cannot begin before an ad has loaded; if no ad
        // loads, the bottom prompt is never set.
        startCountdown()
    }

    override fun dismiss() {
        super.dismiss()
        DialogState.cashRedPacketShowing = false
        if (countDownTimer == null) {
            return
        }
        // Each tick overwrites seconds, so this checks the time still remaining rather than the
        // value passed to the constructor.
        if (seconds > 0) {
            countDownTimer?.cancel()
        }
    }

    private fun startCountdown() {
        // Cancelling first means a repeated onAdLoaded cannot leave two timers ticking.
        countDownTimer?.cancel()
        if (seconds > 0) {
            // One extra second is added because the tick value is truncated. With seconds=5 the
            // timer runs 6000 ms, and a first tick at about 5990 ms left writes 5. A tick with
            // under 1000 ms left writes 0 and confirms.
            countDownTimer = object : CountDownTimer((seconds + 1) * 1000L, 1000) {
                override fun onTick(p0: Long) {
                    seconds = p0.toInt() / 1000
                    if (seconds <= 0) {
                        confirmAndDismiss()
                    } else {
                        findViewById<TextView>(R.id.tv_bottom_prompt)?.text = "$seconds\u79d2\u540e\u81ea\u52a8\u9886\u53d6"
                    }
                }

                override fun onFinish() {
                }
            }
            countDownTimer?.start()
        } else {
            // With no seconds left, no timer is created and a static prompt is shown instead.
            findViewById<TextView>(R.id.tv_bottom_prompt)?.text = "\u89c2\u770b\u89c6\u9891\u5373\u53ef\u5230\u8d26"
        }
    }

    private fun confirmAndDismiss() {
        // True is reported first, and dismiss then clears the shared showing flag.
        onResultListener?.invoke(true)
        dismiss()
    }
}
