/*
 * Banner variant of the native ad renderer. It uses the banner layout and a fixed 105 by 60 dp
 * media target, converted with dp2px, with no horizontal padding. Its constructor turns on
 * priorityShowAdIcon, so whenever an icon is shown the main image area is hidden.
 */
package com.ad.adlib.view.renderview

import android.content.Context
import android.util.AttributeSet
import com.soldetec.business.util.dp2px
import com.xiaoxian.adlib.R

/**
 * <p>Des: banner 媒体填充控件
 */
class CommonBannerAdMaterialView : BaseAdMaterialView {
    constructor(context: Context) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        priorityShowAdIcon = true
    }

    override fun getLayoutId(): Int {
        return R.layout.custom_banner_ad_material
    }

    override fun getAdWidth(): Int = 105.dp2px()

    override fun getAdHeight(): Int = 60.dp2px()

    override fun getHorizontalPadding(): Int = 0
}
