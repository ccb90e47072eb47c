/*
 * Shows a non-cancelable ad dialog that displays a new-user cash amount and moves through stages,
 * reporting each step as an Int to onSelectedListener. In the first stage the bottom button sends
 * 2 and the close icon sends the current stage. A caller can then call showWithdrawState, which
 * relabels the button, sets stage 3 and rolls the amount up to double. From stage 3 either control
 * plays an animation that, once loaded, sends 3 and dismisses. A shared DialogState flag blocks a
 * second instance from showing until dismiss clears it.
 */
package com.soldetec.business.task.newperson.dialog

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ad.adlib.view.dialog.BaseAdDialog
import com.ad.adlib.view.renderview.BaseAdMaterialView
import com.ad.adlib.view.renderview.CommonBannerAdMaterialView
import com.pelraria.svgaplayer.SVGAImageView
import com.soldetec.business.push.report.ActivityLogger
import com.soldetec.business.util.DensityUtils
import com.soldetec.business.util.DialogState
import com.soldetec.common.utils.RoundLinearLayout
import com.soldetec.common.utils.RoundTextView
import com.soldetec.common.utils.ViewSizeUtils
import com.soldetec.common.view.widget.RollingNumberView
import com.soldetec.lib.common.util.StringUtils
import com.soldetec.wanduoduo.R

/**
 * 新人现金红包
 */
class NewPersonRedPacketDialog(private val mContext: Context,private val amount: Double) : BaseAdDialog(mContext) {

    /**
     * The dialog dismisses itself only on the animation path. After a 1 or a 2 it stays open
     * unless the receiver acts.
     */
    var onSelectedListener: ((Int) -> Unit)? = null
    // 1=初始阶段, 3=提现阶段
    var stage: Int = 1
        /**
         * Only this class can change stage, and it only ever moves to 3, never back.
         */
        private set

    override fun getLayoutId(): Int = com.bubu.qingsong.R.layout.f4

    override fun getRenderView(): BaseAdMaterialView {
        return findViewById<CommonBannerAdMaterialView>(R.id.cash_red_adv_material_view)
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_desc).text = StringUtils.decodeUnicode("\\u65b0\\u4eba\\u7ea2\\u5305\\u81ea\\u52a8\\u5230\\u8d26")
        findViewById<TextView>(R.id.tv_desc_tx).text = StringUtils.decodeUnicode("\\u5f85\\u63d0\\u73b0")
        findViewById<TextView>(R.id.tv_lq).text = StringUtils.decodeUnicode("\\u96f6\\u94b1")
        findViewById<RoundTextView>(R.id.tv_bt).text = StringUtils.decodeUnicode("\\u70b9\\u51fb\\u7ffb\\u500d\\u7ea2\\u5305")

        // The close icon is forced to a 30dp square, converted to pixels for the current density.
        ViewSizeUtils.setSize(
            findViewById<ImageView>(R.id.iv_close),
            DensityUtils.dpToPx(30),
            DensityUtils.dpToPx(30)
        )
        findViewById<ImageView>(R.id.iv_close).setOnClickListener(this::onCloseClick)
        findViewById<RoundLinearLayout>(R.id.ll_bt).setOnClickListener(this::onBottomButtonClick)

        findViewById<RollingNumberView>(R.id.tv_money).setNumber(amount, 80)
        com.pelraria.svgaplayer.c.e.a(findViewById<SVGAImageView>(R.id.iv_hand), "finger_click.svga")
    }

    private fun onCloseClick(view: View) {
        // In stage 3 closing does not report directly; it runs the same animation as the withdraw
        // button, so the listener still receives 3.
        if (stage == 3) {
            playRadFlyAnimation()
            ActivityLogger.reportPageShow("5000003")
        } else {
            onSelectedListener?.invoke(stage)
            ActivityLogger.reportPageShow("5000002")
        }
    }

    private fun onBottomButtonClick(view: View) {
        // The branch is chosen by the button label, not by stage. The label still matches the one
        // set in initView until showWithdrawState replaces it.
        if (TextUtils.equals(
                StringUtils.decodeUnicode("\\u70b9\\u51fb\\u7ffb\\u500d\\u7ea2\\u5305"),
                findViewById<RoundTextView>(R.id.tv_bt).text.toString()
            )
        ) {
            notifyDoubleClicked()
            ActivityLogger.reportPageClick("5000002")
        } else {
            playRadFlyAnimation()
            ActivityLogger.reportPageClick("5000003")
        }
    }

    override fun show() {
        // If another instance has already set the flag, this call does nothing and nothing is
        // reported.
        if (DialogState.newPersonRedPacketShowing) {
            return
        }
        super.show()
        DialogState.newPersonRedPacketShowing = true
        ActivityLogger.reportEntryShow("5000002")
    }

    override fun dismiss() {
        super.dismiss()
        DialogState.newPersonRedPacketShowing = false
    }

    private fun notifyDoubleClicked() {
        onSelectedListener?.invoke(2)
    }

    fun showWithdrawState() {
        findViewById<RoundTextView>(R.id.tv_bt).text = StringUtils.decodeUnicode("\\u53bb\\u63d0\\u73b0")
        // Once stage is 3, a tap on close plays the animation instead of reporting stage 1.
        stage = 3
        findViewById<RoundTextView>(R.id.tv_double_x).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_look_video).visibility = View.GONE
        ActivityLogger.reportEntryShow("5000003")
        // The roll ends at twice the constructor amount; for example, an amount of 1.5 ends at
        // 3.0.
        findViewById<RollingNumberView>(R.id.tv_money).setNumberFromStart(amount * 2, 6, 80)
    }

    fun playRadFlyAnimation() {
        // The content is hidden right away, before the animation file has loaded.
        findViewById<LinearLayout>(R.id.ll_content).visibility = View.GONE
        findViewById<SVGAImageView>(R.id.iv_rad_fly).visibility = View.VISIBLE
        stage = 3

        com.pelraria.svgaplayer.c.e.a("rad_fly.svga", object : com.pelraria.svgaplayer.g.c {
            override fun a(videoItem: com.pelraria.svgaplayer.i) {
                findViewById<SVGAImageView>(R.id.iv_rad_fly).setVideoItem(videoItem)
                findViewById<SVGAImageView>(R.id.iv_rad_fly).a()

                // The window dim is set to 0.5 only once the animation item has arrived.
                window?.setDimAmount(0.5f)

                // After 1600 ms the listener receives stage, which is 3 here, and dismiss clears
                // the shared showing flag.
                findViewById<SVGAImageView>(R.id.iv_rad_fly).postDelayed({
                    onSelectedListener?.invoke(stage)
                    dismiss()
                }, 1600)
            }

            // The error overload does nothing, so the listener and dismiss run only when an item
            // arrives.
            override fun a(e: Exception, msg: String) {
            }
        })
    }

    override fun isCancelableByUser(): Boolean = false

    override fun isCanceledOnTouchOutside(): Boolean = false

    companion object
}
