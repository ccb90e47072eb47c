/*
 * Background variant of the native ad renderer, with its own layout. Returning 0 from getAdWidth
 * makes the base class use the screen width minus 12 dp on each side as the media width, against a
 * 210 dp target height.
 */
package com.ad.adlib.view.renderview

import android.content.Context
import android.util.AttributeSet
import com.soldetec.business.util.dp2px
import com.xiaoxian.adlib.R

/**
 * <p>Des: 背景 媒体填充控件
 */
class CommonBgAdMaterialView : BaseAdMaterialView {
    constructor(context: Context) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun getLayoutId(): Int {
        return R.layout.common_bg_ad_material
    }

    override fun getHorizontalPadding(): Int {
        return 12.dp2px() * 2
    }

    override fun getAdHeight(): Int = 210.dp2px()

    override fun getAdWidth(): Int {
        return 0
    }
}
