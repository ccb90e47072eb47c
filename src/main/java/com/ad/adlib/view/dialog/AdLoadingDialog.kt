/*
 * Wrap-content loading dialog that cannot be cancelled by the user and plays an SVGA animation
 * from a bundled file in its layout. BaseAdDialog passes a new one to the native ad loader on each
 * show.
 */
package com.ad.adlib.view.dialog

import android.content.Context
import android.widget.FrameLayout
import com.pelraria.svgaplayer.SVGAImageView
import com.pelraria.svgaplayer.util.SvgaLoader
import com.soldetec.business.common.view.dialog.BaseDialog
import com.xiaoxian.adlib.R

class AdLoadingDialog(context: Context): BaseDialog(context, R.style.AdOrActionDialog) {
    override fun getLayoutId(): Int = R.layout.dialog_ad_loading

    override fun initView() {
        // findViewById expects dialog_ad_loading to contain svg_loading as an SVGAImageView.
        SvgaLoader.load(findViewById<SVGAImageView>(R.id.svg_loading), "ad_coin_loading.svga")
    }

    override fun getWindowHeight(): Int = FrameLayout.LayoutParams.WRAP_CONTENT

    override fun getWindowWidth(): Int = FrameLayout.LayoutParams.WRAP_CONTENT

    override fun isCanceledOnTouchOutside(): Boolean = false

    override fun isCancelableByUser(): Boolean = false
}
