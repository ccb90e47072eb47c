/*
 * Reward dialog built on the ad dialog base, with an ad material view, a spinning light, a coin
 * animation, a title and an optional description. Outside touches are turned off, and the
 * overrides report it as not cancelable by the user. The action button calls the listener's onShow
 * and the close icon calls its onHide. Both then dismiss the dialog.
 */
package com.soldetec.common.view.dialog.reward

import android.content.Context
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.ad.adlib.view.dialog.BaseAdDialog
import com.ad.adlib.view.renderview.BaseAdMaterialView
import com.ad.adlib.view.renderview.CommonBottomAdMaterialView
import com.pelraria.svgaplayer.SVGAImageView
import com.pelraria.svgaplayer.util.SvgaLoader
import com.soldetec.common.callback.VisibilityListener
import com.soldetec.common.utils.setOnSingleClickListener
import com.soldetec.common.utils.spin
import com.soldetec.wanduoduo.R

/***
 * Reward dialog that hands its choice back: the action button (for example "double with a
 * video") reports onShow, the close button onHide; either then dismisses it.
 */
class RewardCallbackDialog(
    context: Context,
    private val title: String?,
    private val description: String?,
    private val listener: VisibilityListener?
) : BaseAdDialog(context) {

    override fun getLayoutId(): Int = com.bubu.qingsong.R.layout.c9

    override fun isCanceledOnTouchOutside() = false

    override fun isCancelableByUser() = false

    override fun getWindowHeight(): Int = WindowManager.LayoutParams.WRAP_CONTENT

    override fun getRenderView(): BaseAdMaterialView? {
        return findViewById<CommonBottomAdMaterialView>(R.id.ad_material)
    }

    override fun initView() {
        // A null title shows as empty text rather than leaving the layout's text.
        findViewById<TextView>(R.id.tv_title)?.text = title ?: ""
        findViewById<ImageView>(R.id.iv_light)?.spin()
        findViewById<SVGAImageView>(R.id.svg_coin)?.let { SvgaLoader.load(it, "dialog_coin_down.svga") }
        findViewById<TextView>(R.id.tv_desc)?.apply {
            // A null or empty description hides the line, so no blank gap is left under the title.
            if (description.isNullOrEmpty()) {
                visibility = View.GONE
            } else {
                text = description
                visibility = View.VISIBLE
            }
        }
        // The listener is told before dismiss. A null listener means the button only closes the
        // dialog.
        findViewById<TextView>(R.id.tv_go_on)?.setOnSingleClickListener {
            listener?.onShow()
            dismiss()
        }
        findViewById<ImageView>(R.id.iv_close)?.setOnSingleClickListener {
            listener?.onHide()
            dismiss()
        }
    }
}
