/*
 * Bottom variant of the native ad renderer, with its own layout. A width of 0 and no horizontal
 * padding make the base class size media to the full screen width, against a 210 dp target height
 * converted with dp2px.
 */
package com.ad.adlib.view.renderview

import android.content.Context
import android.util.AttributeSet
import com.soldetec.business.util.dp2px
import com.xiaoxian.adlib.R

/**
 * <p>Des: 底部 媒体填充控件
 */
class CommonBottomAdMaterialView : BaseAdMaterialView {
    constructor(context: Context) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun getLayoutId(): Int {
        return R.layout.common_bottom_ad_material
    }

    override fun getAdHeight(): Int = 210.dp2px()

    override fun getHorizontalPadding(): Int = 0

    override fun getAdWidth(): Int {
        return 0
    }
}
