/*
 * Tab page combining a WalkPager step screen with a ScreenMoveView. The constructor inflates the
 * layout, adds the walk pager and makes a click on the move view open the video cash packet task.
 * Lifecycle calls and action events go to the walk pager, the move view starts on show and stops
 * on hide, and every selection after the first also loads a full-screen interstitial ad.
 */
package com.soldetec.business.main.view.pager

import android.view.View
import android.widget.FrameLayout
import com.ad.adlib.factory.InterstitialAdFactory
import com.bubu.qingsong.R
import com.soldetec.business.app.event.ActionEvent
import com.soldetec.business.app.base.BaseActivity
import com.soldetec.business.main.view.widget.ScreenMoveView
import com.soldetec.business.push.report.ActivityLogger
import com.soldetec.business.task.cashpacket.HomeVideoCashTaskManager
import com.soldetec.business.walk.view.WalkPager
import com.soldetec.common.helper.MemorialDayHelper

class ScreenMovePage(activity: BaseActivity, pagerTag: String) : Pager(activity, pagerTag), View.OnClickListener {
    private val activity: BaseActivity
    private var firstShow: Boolean = true
    /**
     * Built on first read of mWalkPager, which happens in the init block, from the activity
     * returned by getActivity.
     */
    private val walkPagerLazy = lazy { WalkPager(getActivity()) }
    fun getActivity(): BaseActivity {
        return activity
    }
    private val mWalkPager: WalkPager
        get() {
            return walkPagerLazy.value
        }

    init {
        this.activity = activity
        // activity must be assigned before mWalkPager is first read below, since the lazy
        // WalkPager is built from getActivity().
        inflate(this.activity, R.layout.cw, this)
        // 计步主界面
        findViewById<FrameLayout>(com.soldetec.wanduoduo.R.id.container).addView(mWalkPager)
        // 绑定动屏item的点击监听器
        bindMoveView()
        // 绑定点击监听器
        initViews()
        MemorialDayHelper.showMemorialDay(this)
    }


    // 绑定动屏item的点击监听器
    private fun bindMoveView() {
        // The non-null assertion throws if the inflated layout lacks move_view.
        findViewById<ScreenMoveView?>(com.soldetec.wanduoduo.R.id.move_view)!!.setOnClickListener(this)
    }

    // 绑定点击监听器
    private fun initViews() {

    }

    override fun onClick(v: View) {
        val view = findViewById<ScreenMoveView?>(com.soldetec.wanduoduo.R.id.move_view)
        // Only clicks on the move view itself start the cash packet task.
        if (v == view) {
            HomeVideoCashTaskManager.instance.onPacketClicked(activity)
        }
    }


    override fun onSelected() {
        // 上报页面pv数据
        ActivityLogger.reportPageShow("1000001", "1")
        mWalkPager.onPageSelected()
        // The first selection shows no ad; from the second selection on, each one loads an
        // interstitial.
        if (!firstShow) {
            InterstitialAdFactory.loadFullScreenAdWithCallback(activity, "insertsmallall", null)
        }
        firstShow = false
    }

    override fun onShow(isTab: Boolean) {
        mWalkPager.onPageVisible(isTab)
        // The move view animates only while the page is shown and is stopped again in onHide.
        findViewById<ScreenMoveView?>(com.soldetec.wanduoduo.R.id.move_view)!!.start()
    }

    override fun onHide(isTab: Boolean) {
        findViewById<ScreenMoveView?>(com.soldetec.wanduoduo.R.id.move_view)!!.stop()
        mWalkPager.onPageHidden(isTab)
    }

    override fun release() {
        mWalkPager.onPageRelease()
    }

    override fun onActionEvent(event: ActionEvent?) {
        mWalkPager.onEventReceived(event)
    }
}
