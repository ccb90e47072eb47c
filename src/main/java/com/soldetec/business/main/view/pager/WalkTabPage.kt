/*
 * Tab page that wraps a WalkPagerBasic step screen. The constructor inflates the layout, adds the
 * walk pager and refreshes the balance once; each lifecycle call and action event is then
 * forwarded to the walk pager, and selection also reports a page view.
 */
package com.soldetec.business.main.view.pager

import android.view.View
import android.widget.FrameLayout
import com.bubu.qingsong.R
import com.soldetec.business.app.event.ActionEvent
import com.soldetec.business.app.base.BaseActivity
import com.soldetec.business.common.balance.BalanceManager
import com.soldetec.business.push.report.ActivityLogger
import com.soldetec.business.walk.view.WalkPagerBasic
import com.soldetec.common.helper.MemorialDayHelper

class WalkTabPage(activity: BaseActivity, pagerTag: String) : Pager(activity, pagerTag),
    View.OnClickListener {
    private val activity: BaseActivity
    private val walkPagerLazy = lazy {  WalkPagerBasic(getActivity()) }
    fun getActivity(): BaseActivity {
        return activity
    }
    private val mWalkPager: WalkPagerBasic
        get() {
            return walkPagerLazy.value
        }

    init {
        // activity must be set before mWalkPager is first read below, since the lazy pager is
        // built from getActivity().
        this.activity = activity
        inflate(this.activity, R.layout.cs, this)
        // 计步主界面
        findViewById<FrameLayout>(com.soldetec.wanduoduo.R.id.container).addView(mWalkPager)
        // 绑定点击监听器
        initViews()
        // 初始化公共组件
        initCommon()
        MemorialDayHelper.showMemorialDay(this)
    }
    // 绑定点击监听器
    private fun initViews() {

    }
    // 初始化公共组件
    private fun initCommon() {
        // Runs once per page construction, not on each selection.
        BalanceManager.getInstance().refresh()
    }
    override fun onClick(v: View) {

    }
    override fun onSelected() {
        // Unlike ScreenMovePage, the page view here is reported with an empty second value.
        mWalkPager.onPageSelected()
        // 上报页面pv数据
        ActivityLogger.reportPageShow("1000001", "")
    }
    override fun onShow(isTab: Boolean) {
        mWalkPager.onPageVisible(isTab)
    }
    override fun onHide(isTab: Boolean) {
        mWalkPager.onPageHidden(isTab)
    }
    override fun release() {
        mWalkPager.onPageRelease()
    }
    override fun onActionEvent(event: ActionEvent?) {
        mWalkPager.onEventReceived(event)
    }
}
