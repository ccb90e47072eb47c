/*
 * Base for priority dialogs that host a native ad. show() first loads an ad into the subclass's
 * render view, capped at 1.5 seconds. It then shows the dialog unless its Activity has finished,
 * and finally calls onAdLoaded. Subclasses supply the render view and may read resultInfo in
 * onAdLoaded.
 */
package com.ad.adlib.view.dialog

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import com.ad.adlib.bean.AdRequestInfo
import com.ad.adlib.bean.AdResultInfo
import com.ad.adlib.core.AdListener
import com.ad.adlib.core.AdPlacements
import com.ad.adlib.factory.NativeAdFactory
import com.ad.adlib.view.renderview.BaseAdMaterialView
import com.anythink.nativead.api.NativeAd
import com.soldetec.business.common.view.dialog.PriorityDialog
import com.xiaoxian.adlib.R
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

abstract class BaseAdDialog(context: Context): PriorityDialog(context, R.style.AdOrActionDialog) {

    /**
     * Stays null when the 1500 ms timeout cancels the load.
     */
    protected var resultInfo: AdResultInfo<NativeAd>? = null
    val adLoader: AdListener<NativeAd>? = null

    val requestInfo = AdRequestInfo("", "bignormal", AdPlacements.Placements.getPlacementId("bignormal"))

    override fun getLayoutId(): Int = 0
    abstract fun getRenderView(): BaseAdMaterialView?
    override fun initView() {}

    open fun onAdLoaded() {}

    override fun show() {
        if (getRenderView() != null && requestInfo.gameType.isNotEmpty()) {
            MainScope().launch {
                // If the timeout fires, this yields null and the dialog is still shown afterwards,
                // just without an assigned result.
                withTimeoutOrNull(1500L) {
                    resultInfo = NativeAdFactory.loadNativeAdSuspend(context, requestInfo, getRenderView()!!, AdLoadingDialog(context), adLoader)
                }
                // The load suspends, so the host Activity may finish in the meantime; in that case
                // the dialog is not shown.
                if (isHostFinished()) return@launch
                super.show()
                onAdLoaded()
            }
        } else {
            super.show()
        }

    }

    /**
     * Unwraps ContextWrapper layers until it finds an Activity; a context with no Activity behind
     * it counts as not finished.
     */
    private fun isHostFinished(): Boolean {
        var c: Context? = context
        while (c is ContextWrapper) {
            if (c is Activity) return c.isFinishing || c.isDestroyed
            c = c.baseContext
        }
        return false
    }

    override fun isCanceledOnTouchOutside(): Boolean = false

    override fun isCancelableByUser(): Boolean = false
}
