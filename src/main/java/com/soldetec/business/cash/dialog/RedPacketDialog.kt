/*
 * Shows a non-cancelable red packet ad dialog and reports through callback whether it was opened
 * (true) or closed (false). It opens when the user taps the open animation, or automatically when
 * a countdown reaches zero; that countdown starts only once the ad has loaded. show and dismiss
 * keep DialogState.isRedPacketShowing in step, and show does nothing while another dialog is
 * showing or DialogState is locked. remainingSeconds survives between ad loads, so a repeated load
 * continues the countdown instead of restarting it.
 */
package com.soldetec.business.cash.dialog

import android.content.Context
import android.os.CountDownTimer
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.ad.adlib.view.dialog.BaseAdDialog
import com.ad.adlib.view.renderview.BaseAdMaterialView
import com.ad.adlib.view.renderview.CommonBottomAdMaterialView
import com.pelraria.svgaplayer.SVGAImageView
import com.pelraria.svgaplayer.util.SvgaLoader
import com.soldetec.business.push.report.ActivityLogger
import com.soldetec.business.util.DialogState
import com.soldetec.common.helper.MemorialDayHelper
import com.soldetec.common.utils.AnimUtils
import com.soldetec.common.utils.setOnSingleClickListener
import com.soldetec.wanduoduo.R

class RedPacketDialog(context: Context) : BaseAdDialog(context)  {
    private var countDownTimer: CountDownTimer? = null
     var callback: ((Boolean) -> Unit)? = null
    /**
     * Written by each tick. Once it reaches 0, later calls to startCountdown show a static prompt
     * instead of a timer.
     */
    private var remainingSeconds = 5

    override fun getWindowHeight(): Int = WindowManager.LayoutParams.WRAP_CONTENT

    override fun getLayoutId(): Int  = com.bubu.qingsong.R.layout.f5

    override fun getRenderView(): BaseAdMaterialView? = findViewById<CommonBottomAdMaterialView>(R.id.cash_red_adv_material_view)

    override fun isCancelableByUser(): Boolean = false

    override fun isCanceledOnTouchOutside(): Boolean = false


    override fun initView() {
        findViewById<SVGAImageView>(R.id.img_open)?.let {

            it.setOnSingleClickListener {
                confirmOpen()
                ActivityLogger.reportPageClick("1000006")
            }
        }


        findViewById<ImageView>(R.id.iv_close)?.let {
            it.setOnSingleClickListener {
                callback?.invoke(false)
                dismiss()
            }
        }

        AnimUtils.pulseScale(findViewById<SVGAImageView>(R.id.img_open), 800L, 1.1f, 1.0f, 1.1f)
        MemorialDayHelper.showMemorialDay(window?.decorView)
        ActivityLogger.reportEntryShow("1000006")
        SvgaLoader.load(findViewById<SVGAImageView>(R.id.img_bg), "red_packet_bg.svga")
        SvgaLoader.load(findViewById<SVGAImageView>(R.id.img_open), "open_red_packet.svga")

    }

    override fun show() {
        // Refusing to show also clears the flag, so nothing treats this dialog as visible.
        if(DialogState.isAnyDialogShowing || DialogState.isLocked){
            DialogState.isRedPacketShowing = false
            return
        }
        super.show()
        DialogState.isRedPacketShowing = true
    }

     override fun onAdLoaded() {
         super.onAdLoaded()
         startCountdown()
    }

    override fun dismiss() {
        super.dismiss()
        DialogState.isRedPacketShowing = false
        // Stops the pending countdown so it cannot call confirmOpen after the dialog is gone.
        if (countDownTimer != null && remainingSeconds > 0) {
            countDownTimer?.cancel()
        }
    }

     private fun startCountdown() {
        countDownTimer?.cancel()
        if (remainingSeconds > 0) {
            // With 5 seconds left the timer runs for 6000 ms with 1000 ms ticks. Integer division
            // of millisUntilFinished gives about 5, 4, 3, 2, 1 and then 0. That zero tick opens
            // the packet, since onFinish does nothing.
            countDownTimer = object : CountDownTimer(((remainingSeconds + 1) * 1000).toLong(), 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    remainingSeconds = millisUntilFinished.toInt() / 1000
                    if (remainingSeconds <= 0) {
                        confirmOpen()
                    } else {
                        findViewById<TextView>(R.id.tv_bottom_prompt)?.text = "${remainingSeconds}s后自动打开"
                    }
                }

                override fun onFinish() {
                    // handled in onTick
                }
            }
            countDownTimer?.start()
        } else {
            findViewById<TextView>(R.id.tv_bottom_prompt)?.text = "观看视频即可到账"
        }
    }

     /**
      * Shared by the tap and the auto-open. The callback runs before dismiss.
      */
     private fun confirmOpen() {
        callback?.invoke(true)
        dismiss()
    }
}
