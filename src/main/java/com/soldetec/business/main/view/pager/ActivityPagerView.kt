/*
 * A pager tab that hosts a web widget loaded from mUrl. The widget is built on the first onShow
 * and added to the ll_huodong frame, so nothing web-related exists until the tab is first
 * displayed. onSelected only raises a flag; the next onShow hands that flag to the widget and then
 * clears it. Every show also loads a native ad and reports the page. The onHide and release calls
 * reach the widget only after that first show.
 */
package com.soldetec.business.main.view.pager

import android.widget.FrameLayout
import com.ad.adlib.factory.NativeAdFactory
import com.ad.adlib.view.renderview.BaseAdMaterialView
import com.ad.adlib.view.renderview.CommonBgAdMaterialView
import com.bubu.qingsong.R
import com.soldetec.business.app.base.BaseActivity
import com.soldetec.business.main.view.widget.HomeChannelWebView
import com.soldetec.business.push.report.ActivityLogger

/** 活动页容器，首次显示时创建网页组件并加入布局。 */
class ActivityPagerView(
    private val activity: BaseActivity,
    pagerTag: String,
    private val mUrl: String,
    private val isCompact: Boolean = false,
) : Pager(activity, pagerTag) {
    /**
     * Set on selection and cleared after the next show, so only the first show after a selection
     * passes true.
     */
    private var pendingRefresh = false
    /**
     * Stays true until the first onShow creates the widget; onHide and release test it so they
     * never act before that.
     */
    private var firstLoad = true
    /**
     * Null until the first show, then kept so later show, pause and destroy calls reach the same
     * widget.
     */
    private var huodongWidget: HomeChannelWebView? = null

    init {
        inflate(activity, R.layout.cx, this)
    }

    override fun onSelected() {
        pendingRefresh = true
    }

    override fun onShow(show: Boolean) {
        super.onShow(show)
        if (firstLoad) {
            firstLoad = false
            huodongWidget = HomeChannelWebView.createWithUrl(activity, mUrl, isCompact)
            // If the frame is missing the widget is not attached, but it is still created and
            // still receives later calls.
            findViewById<FrameLayout>(com.soldetec.wanduoduo.R.id.ll_huodong)?.addView(huodongWidget)
        }
        // Example: onSelected followed by onShow passes true; a second onShow with no new
        // selection passes false.
        huodongWidget?.onShow(pendingRefresh)
        pendingRefresh = false
        NativeAdFactory.loadBigNormalAdWithCallback(
            context,
            "bighome",
            findViewById<CommonBgAdMaterialView>(com.soldetec.wanduoduo.R.id.adv_material_view) as BaseAdMaterialView
        )
        ActivityLogger.reportPageShow("1000001", statCode)
    }

    override fun onHide(hide: Boolean) {
        super.onHide(hide)
        if (!firstLoad) {
            huodongWidget?.onPause()
        }
    }

    override fun release() {
        super.release()
        if (!firstLoad) {
            huodongWidget?.onDestroy()
        }
    }

    private var statCode = ""

}
