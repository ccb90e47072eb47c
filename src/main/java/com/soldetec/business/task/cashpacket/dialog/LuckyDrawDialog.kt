/*
 * Shows an ad-backed lucky draw dialog in which the host handles the draw tap and then starts the
 * wheel. A tap invokes drawClickListener once per draw. The host then calls startLuckyDraw with an
 * index, and the wheel's onFinished callback clears the guard, reports true through resultListener
 * and dismisses. The close image dismisses without calling resultListener.
 */
package com.soldetec.business.task.cashpacket.dialog

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.ad.adlib.view.dialog.BaseAdDialog
import com.ad.adlib.view.renderview.BaseAdMaterialView
import com.ad.adlib.view.renderview.CommonBannerAdMaterialView
import com.soldetec.business.push.report.ActivityLogger
import com.soldetec.business.walk.view.widget.LuckyDrawConstraintView
import com.soldetec.common.helper.MemorialDayHelper
import com.soldetec.common.utils.setOnSingleClickListener
import com.soldetec.wanduoduo.R
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 抽奖弹窗
 */
class LuckyDrawDialog(context: Context) : BaseAdDialog(context) {
    /**
     * Receives true only after a spin finishes; closing the dialog with the close image never
     * calls it.
     */
    var resultListener: ((Boolean) -> Unit)? = null
    /**
     * Invoked at most once per draw from the draw button; the wheel doesn't move until
     * startLuckyDraw is called.
     */
    var drawClickListener: (() -> Unit)? = null

    /**
     * Guards the draw button so drawClickListener fires once per draw. It is set on the first tap
     * and cleared only when the draw finishes.
     */
    private val claimed = AtomicBoolean(false)

    override fun getLayoutId(): Int {
        return com.bubu.qingsong.R.layout.dt
    }

    override fun getRenderView(): BaseAdMaterialView {
        return findViewById<CommonBannerAdMaterialView>(R.id.cash_red_adv_material_view)
    }

    override fun isCanceledOnTouchOutside(): Boolean = false

    override fun isCancelableByUser(): Boolean = false

    override fun initView() {
        // 关闭处理
        findViewById<ImageView>(R.id.img_close)?.setOnSingleClickListener {
            ActivityLogger.reportPageShow("3000004")
            dismiss()
        }
        findViewById<TextView>(R.id.tv_lucky_bt)?.setOnSingleClickListener {
            ActivityLogger.reportPageClick("3000004")
            // Further taps are ignored until the spin listener's onFinished clears the flag.
            if (!claimed.get()) {
                claimed.set(true)
                drawClickListener?.invoke()
            }
        }
        // Registered in initView, so every spin started through startLuckyDraw reports its end to
        // this dialog.
        findViewById<LuckyDrawConstraintView>(R.id.lucky_draw_view).apply {
            setLuckyListener(object : LuckyDrawConstraintView.LuckyDrawListener {
                override fun onFinished() {
                    // Clearing here lets the button invoke drawClickListener again if this dialog
                    // is reused.
                    claimed.set(false)
                    reportResultAndDismiss()
                }
            })
        }

        MemorialDayHelper.showMemorialDay(window?.decorView)
    }

    /**
     * 开始抽奖
     */
    fun startLuckyDraw(luckyIndex: String){
        findViewById<LuckyDrawConstraintView>(R.id.lucky_draw_view).apply {
            setLuckyIndex(luckyIndex)
            startSpin()
        }
    }

    /**
     * Called only from onFinished, so a true result always follows a completed spin.
     */
    private fun reportResultAndDismiss() {
        resultListener?.invoke(true)
        dismiss()
    }

    override fun show() {
        super.show()
        ActivityLogger.reportEntryShow("3000004")
    }
}
