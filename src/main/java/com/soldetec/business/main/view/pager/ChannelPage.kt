/*
 * Tab page that hosts a HomeChannelWebView for one channel. The web view is created and added on
 * the first onShow, not in the constructor; onSelected marks a pending refresh that the next
 * onShow passes to the web view and then clears. Hide, release and activity results reach the web
 * view only after it exists.
 */
package com.soldetec.business.main.view.pager

import android.content.Intent
import android.widget.FrameLayout
import com.bubu.qingsong.R
import com.soldetec.business.app.base.BaseActivity
import com.soldetec.business.main.bean.HomeChannelInfo
import com.soldetec.business.main.view.widget.HomeChannelWebView
import com.soldetec.business.push.report.ActivityLogger

class ChannelPage(activity: BaseActivity, pagerTag: String, channelInfo: HomeChannelInfo) : Pager(activity, pagerTag) {
    private val activity: BaseActivity
    private val channelInfo: HomeChannelInfo
    private var widgetView: HomeChannelWebView? = null
    private var firstShow: Boolean
    /**
     * Set by onSelected and consumed by onShow, so only a show that follows a selection asks the
     * web view to refresh.
     */
    private var pendingRefresh = false

    private var pageType: String = "1" // 2-H5摇一摇页面 3-h5问答

    init {
        this.activity = activity
        this.channelInfo = channelInfo
        this.firstShow = true
        inflate(this.activity, R.layout.cq, this)
        // Any other tag sets pageType to an empty string, replacing the default "1".
        pageType = when (pagerTag) {
            "tab_h5_shake" -> "2"
            "tab_h5_qa_task" -> "3"
            else -> ""
        }
    }

    override fun onSelected() {
        pendingRefresh = true
        ActivityLogger.reportPageShow("1000001", "1")
    }

    override fun onShow(isTab: Boolean) {
        super.onShow(isTab)
        if (firstShow) {
            firstShow = false
            widgetView = HomeChannelWebView.createFromChannel(activity, channelInfo)
            findViewById<FrameLayout?>(com.soldetec.wanduoduo.R.id.ll_huodong)?.addView(widgetView)
        }
        // Example: select then show passes true; a later show without a new selection passes
        // false.
        widgetView?.onShow(pendingRefresh)
        pendingRefresh = false
    }

    override fun onHide(isTab: Boolean) {
        super.onHide(isTab)
        // Until the first show the web view does not exist, so there is nothing to pause.
        if (!firstShow) {
            widgetView?.onPause()
        }
    }

    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        widgetView?.handleActivityResult(requestCode, resultCode, data)
    }

    override fun release() {
        super.release()
        if (!firstShow) {
            widgetView?.onDestroy()
        }
    }
}
