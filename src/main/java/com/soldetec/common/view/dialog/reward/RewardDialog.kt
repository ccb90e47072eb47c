/*
 * Shows a reward dialog with a light SVGA animation, a pulsing icon, a title and a button labelled
 * with the description or a default string. Clicking the button notifies the VisibilityListener,
 * then passes the base dialog's resultInfo to the callback set through setOnResult, then
 * dismisses.
 */
package com.soldetec.common.view.dialog.reward

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.ad.adlib.bean.AdResultInfo
import com.ad.adlib.view.dialog.BaseAdDialog
import com.ad.adlib.view.renderview.BaseAdMaterialView
import com.ad.adlib.view.renderview.CommonBottomAdMaterialView
import com.anythink.nativead.api.NativeAd
import com.pelraria.svgaplayer.SVGAImageView
import com.pelraria.svgaplayer.util.SvgaLoader
import com.soldetec.common.callback.VisibilityListener
import com.soldetec.common.utils.pulseScaleRepeat
import com.soldetec.common.utils.setOnSingleClickListener
import com.soldetec.wanduoduo.R

/***
 * 奖励弹窗
 *
 */
class RewardDialog(
    context: Context,
    private val title: String?,
    private val description: String? = null,
    private val iconRes: Int = com.bubu.qingsong.R.drawable.lp,
    private val listener: VisibilityListener? = null
) : BaseAdDialog(context) {

    /**
     * Same as the primary constructor, with no description and the default icon.
     */
    constructor(context: Context, title: String?, listener: VisibilityListener?) :
        this(context, title, null, com.bubu.qingsong.R.drawable.lp, listener)

    /**
     * Only setOnResult can change this. If it stays null, the click simply skips the callback.
     */
    var onResultCallback: ((AdResultInfo<NativeAd>?) -> Unit)? = null
        private set
    override fun getLayoutId(): Int = com.bubu.qingsong.R.layout.c8

    override fun isCancelableByUser() = false
    override fun isCanceledOnTouchOutside() = false

    override fun getRenderView(): BaseAdMaterialView {
        return findViewById<CommonBottomAdMaterialView>(R.id.ad_material)
    }

    override fun initView() {
        //背景光效动画
        findViewById<SVGAImageView>(R.id.svg_light).apply { SvgaLoader.load(this, "dialog_light.svga") }
        //设置图标
        val icon = findViewById<ImageView>(R.id.icon)
        icon.setImageResource(iconRes)
        // The icon is set before the pulse starts, so the animation runs on the chosen image.
        icon.pulseScaleRepeat(300L, 0, floatArrayOf(0.0f, 0.2f, 0.4f, 0.6f, 0.8f, 1.0f, 1.2f, 1.0f))
        //标题 和 按钮文字
        findViewById<TextView>(R.id.tv_title).text = title ?: ""
        // The description becomes the button label here, with a string resource used when it is
        // null.
        findViewById<TextView>(R.id.tv_go_on).text = description ?: context.getString(com.bubu.qingsong.R.string.k7)
        //继续领取 按钮
        findViewById<TextView>(R.id.tv_go_on)?.setOnSingleClickListener {
            listener?.onShow()
            // This runs before dismiss. The callback's type allows resultInfo to be null, so
            // receivers must handle that case.
            onResultCallback?.invoke(resultInfo)
            dismiss()
        }
    }

    /**
     * 设置点击按钮时接收广告结果的回调
     */
    fun setOnResult(onResult: ((AdResultInfo<NativeAd>?) -> Unit)?) {
        this.onResultCallback = onResult
    }
}
