/*
 * Shows a reward dialog with a light image that gets spin(), a falling-coin SVGA animation, a
 * title and an optional description. initView fills the views from the constructor values. Each of
 * the two buttons reports to the VisibilityListener before dismissing: the continue button calls
 * onShow and the close button calls onHide.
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
 * 金币动画弹窗
 */
class CoinRewardDialog(
    context: Context,
    private val title: String?,
    private val description: String?,
    private val listener: VisibilityListener?
) : BaseAdDialog(context) {
    override fun getLayoutId(): Int = com.bubu.qingsong.R.layout.c9

    /**
     * Back-press and outside-tap cancelling are both refused, leaving the buttons below to close
     * the dialog.
     */
    override fun isCancelableByUser() = false
    override fun isCanceledOnTouchOutside() = false

    override fun getWindowHeight(): Int = WindowManager.LayoutParams.WRAP_CONTENT

    override fun getRenderView(): BaseAdMaterialView {
        return findViewById<CommonBottomAdMaterialView>(R.id.ad_material)
    }

    override fun initView() {
        //设置标题信息
        val titleTv = findViewById<TextView>(R.id.tv_title)
        // A null title shows as empty text rather than the word "null".
        titleTv.text = title ?: ""
        //动画效果
        val lightBg = findViewById<ImageView>(R.id.iv_light)
        lightBg.spin()
        //金币掉落动画
        findViewById<SVGAImageView>(R.id.svg_coin).apply {
            SvgaLoader.load(this, "dialog_coin_down.svga")
        }
        //设置描述
        if (!description.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_desc).text = description
            findViewById<TextView>(R.id.tv_desc).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tv_desc).visibility = View.GONE
        }
        //继续领取 按钮
        findViewById<TextView>(R.id.tv_go_on)?.setOnSingleClickListener {
            // The 500 ms debounce keeps a double tap from calling onShow twice before the dialog
            // goes away.
            listener?.onShow()
            dismiss()
        }
        //关闭
        findViewById<ImageView>(R.id.iv_close)?.setOnSingleClickListener {
            listener?.onHide()
            dismiss()
        }
    }
}
