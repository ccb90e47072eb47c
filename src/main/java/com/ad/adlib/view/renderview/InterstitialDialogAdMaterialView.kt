/*
 * Interstitial dialog variant of the native ad renderer, with its own layout and a fixed portrait
 * media target of 315 by 558 dp, converted with dp2px. Because this target is taller than it is
 * wide, calculateAspectParams takes its portrait branch for these views.
 */
package com.ad.adlib.view.renderview

import android.content.Context
import android.util.AttributeSet
import com.soldetec.business.util.dp2px
import com.xiaoxian.adlib.R

/**
 * <p>Des: 插屏广告悬浮窗 媒体的填充控件
 */
class InterstitialDialogAdMaterialView : BaseAdMaterialView {
    constructor(context: Context) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun getLayoutId(): Int {
        return R.layout.interstitial_dialog_material
    }

    override fun getAdWidth(): Int = 315.dp2px()
    override fun getAdHeight(): Int = 558.dp2px()
    override fun getHorizontalPadding(): Int {
        return 0
    }

}
