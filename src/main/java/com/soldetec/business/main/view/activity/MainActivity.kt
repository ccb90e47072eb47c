/*
 * Hosts the main screen: a tab bar above a view pager whose pages come from TabManager. onCreate
 * builds the tabs, applies any tab named in the launching intent after the first layout pass,
 * starts update checks, the interstitial job and the floating view, and subscribes to
 * EventNotifier. Lifecycle calls go to the selected pager, events go to TabManager and some types
 * trigger extra work, and leaving by back needs a second press within two seconds.
 */
package com.soldetec.business.main.view.activity

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import com.bubu.qingsong.R
import com.soldetec.business.app.event.ActionEvent
import com.soldetec.business.app.base.BaseActivity
import com.soldetec.business.app.core.EventNotifier
import com.soldetec.business.common.toast.ToastUtils
import com.soldetec.business.common.view.widget.NoScrollViewPager
import com.soldetec.business.interstitial.HomeInterstitialManager
import com.soldetec.business.main.tab.TabManager
import com.soldetec.business.main.view.pager.ChannelPage
import com.soldetec.business.main.view.widget.MainTabBar
import com.soldetec.business.update.manager.UpdateManager
import com.soldetec.business.walk.bean.StepTodayData
import com.soldetec.business.walk.manager.StepManager
import com.soldetec.business.widget.WidgetE
import com.soldetec.business.widget.WidgetManager
import com.soldetec.common.adapter.MainPagerAdapter
import com.soldetec.common.helper.AppNavigator
import com.soldetec.common.manager.AppFloatViewManager
import java.util.Observable
import java.util.Observer

class MainActivity : BaseActivity(), View.OnClickListener, Observer {
    private var paused = false
    private var lastBackPressTime: Long = 0
    private var tabManager: TabManager? = null
    private var pagerAdapter: MainPagerAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Passing null means the framework restores no saved view or fragment state, so tabs and
        // pages are always rebuilt from scratch.
        super.onCreate(null)
        setContentView(R.layout.ab)
        initView()
        // The callback reads tabManager only when a tab is clicked, so binding it before initTabs
        // creates the manager works; a click before then does nothing.
        initTabClick()
        initTabs()
        handleIntentTab()
        // Posted after the first tab selection that TabManager posts, so a tab named by the
        // launching intent (AppRouter.goTo*Tab, a widget) wins on a cold start too.
        findViewById<MainTabBar?>(com.soldetec.wanduoduo.R.id.tab_bar)?.post { switchTabFromIntent(intent) }
        // Checks for an update right away, then registers the update manager; onDestroy
        // unregisters it.
        UpdateManager.getInstance().checkUpdate(mActivity)
        UpdateManager.getInstance().register()
        refreshHomeData()
        // Paired with deleteObserver in onDestroy so this activity stops receiving events once
        // destroyed.
        EventNotifier.getInstance().addObserver(this)
        HomeInterstitialManager.instance.startInterstitialJob()
        AppFloatViewManager.getInstance().register()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Only the tab tag and widget payload of the new intent are handled here; handleIntentTab
        // is not rerun for it.
        switchTabFromIntent(intent)
    }

    private fun switchTabFromIntent(intent: Intent?) {
        // A missing extra or tab bar selects nothing, but the widget handling below still runs,
        // even for a null intent.
        intent?.getStringExtra("key_to_switch_tab_tag")?.let { switchTabTag ->
            findViewById<MainTabBar?>(com.soldetec.wanduoduo.R.id.tab_bar)?.selectTab(switchTabTag)
        }
        WidgetManager.handleIntent(intent)
    }

    // 初始化Tab列表
    private fun initTabs() {
        // Looked up without a nullable type because TabManager needs the tab bar to build its
        // pagers.
        val tabBar = findViewById<MainTabBar>(com.soldetec.wanduoduo.R.id.tab_bar)
        tabManager = TabManager(this, tabBar)
        val pagers = tabManager?.pagers
        pagerAdapter = MainPagerAdapter(pagers)
        // Keeps up to three pages on each side of the current one alive, so switching between
        // nearby tabs does not rebuild their views.
        findViewById<NoScrollViewPager?>(com.soldetec.wanduoduo.R.id.view_pager)?.setOffscreenPageLimit(3)
        findViewById<NoScrollViewPager?>(com.soldetec.wanduoduo.R.id.view_pager)?.adapter = pagerAdapter
        refreshInterstitial()
        updateStepWidget()
    }

    /**
     * 刷新步数小组件
     */
    private fun updateStepWidget() {
        WidgetManager.refreshWidget(this, WidgetE.STEP_NUMBER.widgetType, "refresh_type_step_number_change")
    }

    // 绑定tab的点击监听器
    private fun initTabClick() {
        findViewById<MainTabBar?>(com.soldetec.wanduoduo.R.id.tab_bar)?.setTabClickCallback(object : MainTabBar.TabClickCallback {
            override fun onTabClick(tag: String) {
                tabManager?.selectTab(tag)
            }
        })
    }
    // 刷新Tab内容
    fun refreshTabs() {
        // The adapter is told first so the pager picks up changed pages before the selected one
        // reloads its content.
        pagerAdapter?.notifyDataSetChanged()
        tabManager?.selectedPager?.refresh()
    }

    private fun refreshInterstitial() { }

    private fun initView() {

    }

    private fun refreshHomeData() {

    }

    protected override fun useImmersiveMode(): Boolean {
        return false
    }

    fun setCurrentTab(index: Int) {
        // Passing false jumps straight to the page without a scroll animation.
        findViewById<NoScrollViewPager?>(com.soldetec.wanduoduo.R.id.view_pager)?.setCurrentItem(index, false)
    }

    override fun onClick(view: View) {
        when (view.getId()) {
            
        }
    }
    /* 退出处理 */
    private fun handleBackPress() {
        // Example: with lastBackPressTime 0, a press at 10000 ms shows the toast and stores 10000;
        // a press at 11500 ms (gap 1500) exits; a press at 12500 ms instead (gap 2500) shows the
        // toast again.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            // 显示提示
            ToastUtils.showResToast(R.string.f7)
            // 首次设置2秒抓取返回键
            lastBackPressTime = System.currentTimeMillis()
        } else {
            // 2秒内再次点击返回键时
            exitApp()
        }
    }

    private fun exitApp() {
        // 结束应用
        if (!moveTaskToBack(true)) {
            System.exit(0)
        }
    }

    private fun handleIntentTab() {
        val intent = this.getIntent() ?: return
        // 启动时的tab，为0时不处理
        val intentTab = intent.getIntExtra("intent_tag", 0)
        // An extra of 0, or none at all, means no starting tab was requested.
        if (intentTab == 0) {
            return
        }
        val intentUrl = intent.getStringExtra("intent_url")
        AppNavigator.handleTab(this, intentTab, intentUrl)
    }

    override fun onResume() {
        super.onResume()
        // The paused flag gates back handling in onKeyUp; it is cleared here and set again in
        // onPause.
        paused = false
        tabManager?.resumeSelected()
    }

    override fun onPause() {
        super.onPause()
        paused = true
        tabManager?.pauseSelected()
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        // Back is handled on key up and only while resumed; any other key, or back while paused,
        // gets the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && !paused) {
            handleBackPress()
            return false
        }
        return super.onKeyUp(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pagers are released, the observer removed and updates unregistered, undoing what
        // onCreate set up.
        tabManager?.releasePagers()
        EventNotifier.getInstance().deleteObserver(this)
        UpdateManager.getInstance().unregister()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 重新读取 Tab 启动参数
        if (requestCode == 1001) {
            handleIntentTab()
        }
        // A channel page's file chooser waits for this result.
        (tabManager?.selectedPager as? ChannelPage)?.handleActivityResult(requestCode, resultCode, data)
    }

    override fun update(oinst: Observable?, data: Any?) {
        // Any notification data that is not an ActionEvent is ignored.
        if (data !is ActionEvent) {
            return
        }
        // Every event goes to TabManager before the type-specific handling below.
        tabManager?.dispatchNotify(data)
        when (data.type) {
            2 -> refreshHomeData()
            // Type 12 restarts the interstitial job and rebuilds the tab list.
            12 -> {
                HomeInterstitialManager.instance.startInterstitialJob()
                refreshInterstitial()
                // 重置 Tab 列表
                tabManager?.resetTabs()
            }

            // Type 5 posts zeroed step data for today to the step manager's live data.
            5 -> StepManager.getInstance().todayData.postValue(StepTodayData(0.0, 0.0, 0))
        }
    }

    companion object
}
