/*
 * Shows a reward amount with an optional doubling offer, in the same BaseAdDialog setup as
 * CoinRewardDialog. initView sets the labels, spins a light image, plays a coin-drop SVGA and
 * wires the two buttons to the optional VisibilityListener before each dismisses.
 */
package com.soldetec.business.main.view.widget

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.ad.adlib.view.dialog.BaseAdDialog
import com.ad.adlib.view.renderview.BaseAdMaterialView
import com.ad.adlib.view.renderview.CommonBottomAdMaterialView
import com.pelraria.svgaplayer.SVGAImageView
import com.pelraria.svgaplayer.ext.loadAsset
import com.soldetec.common.callback.VisibilityListener
import com.soldetec.common.utils.AnimUtils
import com.soldetec.common.utils.clickWithTrigger
import com.soldetec.lib.common.util.StringUtils
import com.soldetec.wanduoduo.R

/**
 * 奖励翻倍弹窗
 */
class DoubleRewardDialog(
    context: Context,
    private val coinCount: String?,
    private val doubleReward: Boolean?,
    private val callback: VisibilityListener?
) : BaseAdDialog(context) {

    override fun getLayoutId(): Int {
        return com.bubu.qingsong.R.layout.c1
    }

    override fun getRenderView(): BaseAdMaterialView {
        return findViewById<CommonBottomAdMaterialView>(R.id.ad_material)
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_go_on).apply {
            // Only an explicit true counts as doubling. Null and false both give the plain
            // acknowledgement label and hide the double tag below.
            text = if (doubleReward == true) {
                "奖励翻倍"
            } else {
                "我知道了"
            }
        }
        findViewById<TextView>(R.id.tv_unit).apply {
            text = StringUtils.decodeUnicode("\\u73b0\\u91d1\\u8c46")
        }
        // GONE rather than INVISIBLE, so the hidden tag takes no layout space.
        findViewById<TextView>(R.id.txt_double_tag).visibility = if (doubleReward == true) View.VISIBLE else View.GONE
        AnimUtils.spin(findViewById<ImageView>(R.id.iv_light))
        // 加载金币动画
        findViewById<SVGAImageView>(R.id.svg_coin).loadAsset("dialog_coin_down.svga")
        // 显示奖励
        findViewById<TextView>(R.id.tv_coin).text = coinCount ?: "0"
        // onShow fires for this button whether or not doubleReward is true. The caller must check
        // the flag itself to know if the tap means doubling.
        findViewById<TextView>(R.id.tv_go_on)?.clickWithTrigger {
            callback?.onShow()
            dismiss()
        }
        findViewById<ImageView>(R.id.iv_close)?.clickWithTrigger {
            callback?.onHide()
            dismiss()
        }
    }

    override fun getWindowHeight(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    /**
     * Both cancel flags are false, so only the two buttons can close the dialog.
     */
    override fun isCancelableByUser(): Boolean {
        return false
    }

    override fun isCanceledOnTouchOutside(): Boolean {
        return false
    }
}
