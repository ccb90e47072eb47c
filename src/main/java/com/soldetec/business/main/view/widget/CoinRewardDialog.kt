/*
 * Shows a reward amount in a dialog built on BaseAdDialog, whose overrides supply the layout, the
 * bottom ad view, a wrap-content height and two cancel flags. initView fills in the amount, plays
 * an SVGA background and wires the two buttons. Each button calls the optional VisibilityListener
 * and then dismisses.
 */
package com.soldetec.business.main.view.widget

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.ad.adlib.view.dialog.BaseAdDialog
import com.ad.adlib.view.renderview.BaseAdMaterialView
import com.ad.adlib.view.renderview.CommonBottomAdMaterialView
import com.pelraria.svgaplayer.SVGAImageView
import com.pelraria.svgaplayer.ext.loadAsset
import com.soldetec.common.callback.VisibilityListener
import com.soldetec.common.utils.clickWithTrigger
import com.soldetec.lib.common.util.StringUtils
import com.soldetec.wanduoduo.R

/**
 * 奖励弹窗
 */
class CoinRewardDialog(
    context: Context,
    private val coinCount: String?,
    private val callback: VisibilityListener?
) : BaseAdDialog(context) {

    override fun getLayoutId(): Int {
        return com.bubu.qingsong.R.layout.c0
    }

    override fun getRenderView(): BaseAdMaterialView {
        return findViewById<CommonBottomAdMaterialView>(R.id.ad_material)
    }

    override fun initView() {
        findViewById<SVGAImageView>(R.id.svg_bg).loadAsset("normal_reward_bg.svga")
        // A null coinCount shows "0". Any other string is shown as given, without parsing.
        findViewById<TextView>(R.id.tv_coin).text = coinCount ?: "0"
        findViewById<TextView>(R.id.tv_unit).apply {
            // The unit label is stored as escaped code points and turned into text at runtime by
            // StringUtils.decodeUnicode.
            text = StringUtils.decodeUnicode("\\u73b0\\u91d1\\u8c46")
        }
        // The continue button reports onShow and the close icon reports onHide. The safe calls
        // skip wiring if the layout lacks either view.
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
     * This and the next override are both false, so back and outside touches cannot close the
     * dialog and a listener callback always comes before dismissal.
     */
    override fun isCancelableByUser(): Boolean {
        return false
    }

    override fun isCanceledOnTouchOutside(): Boolean {
        return false
    }

}
