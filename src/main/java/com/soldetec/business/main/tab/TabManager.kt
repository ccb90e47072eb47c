package com.soldetec.business.main.tab

import android.text.TextUtils
import androidx.activity.ComponentActivity
import com.soldetec.business.WebUrls
import com.soldetec.business.app.event.ActionEvent
import com.soldetec.business.main.bean.HomeChannelInfo
import com.soldetec.business.main.manager.HomeActionManager
import com.soldetec.business.main.manager.MainTabManager
import com.soldetec.business.main.view.activity.MainActivity
import com.soldetec.business.main.view.pager.ActivityPagerView
import com.soldetec.business.main.view.pager.ChannelPage
import com.soldetec.business.main.view.pager.GamePagerView
import com.soldetec.business.main.view.pager.MinePagerView
import com.soldetec.business.main.view.pager.Pager
import com.soldetec.business.main.view.pager.ScreenMovePage
import com.soldetec.business.main.view.pager.WalkTabPage
import com.soldetec.business.main.view.widget.MainTabBar
import com.soldetec.business.polling.verifycode.VerifyCodeSwitch

//主页标签管理器
class TabManager(
    private val mView: MainActivity,
    //底部的导航控件
    val tabBar: MainTabBar
) {
    /**
     * Indices here are passed to mView.setCurrentTab, one pager per tab of the bar.
     */
    val pagers: ArrayList<Pager?> = ArrayList()
    var selectedPager: Pager? = null
        private set

    init {
        if (mView is ComponentActivity) {
            // Every change of the switch state rebuilds all pagers. The observation follows the
            // activity's lifecycle; LiveData also hands over the current value when the activity
            // starts, which is no change and rebuilds nothing.
            var switchState = VerifyCodeSwitch.isEnabled
            VerifyCodeSwitch.enabledState.observe(mView) { if (it != switchState) { switchState = it; this.resetTabs() } }
        }
        populateTabs()
        // Posted so the refresh runs after the first population. A resulting state change triggers
        // resetTabs.
        tabBar.post {
            VerifyCodeSwitch.refreshState()
        }
    }

    // 根据标签列表生成底部标签页面：遍历标签列表创建对应Pager
    private fun populateTabs(isResetTabs: Boolean? = false) {
        tabBar.setTabs(MainTabManager.instance.getMainTabs())

        //添加子Tab
        for (tabBean in MainTabManager.instance.getMainTabs()) {
            // Unknown tags fall back to WalkTabPage.
            var pager: Pager? = null
            when (tabBean.tabTag) {
                //商店首页
                "tab_store_home" -> pager = WalkTabPage(mView, tabBean.tabTag)
                //闲暇页面
                "tab_h5_relax" -> pager = GamePagerView(mView, tabBean.tabTag)
                //行走页面 - 原生行走页面
                "tab_native_walk" -> pager = ScreenMovePage(mView, tabBean.tabTag)
                //行走页面 - H5行走页面
                "tab_h5_walk" -> pager =
                    ActivityPagerView(mView, tabBean.tabTag, WebUrls.walkPage, true)
                //跑步 - H5 跑步页面
                "tab_h5_run" -> pager = ActivityPagerView(
                    mView,
                    tabBean.tabTag,
                    WebUrls.runPage,
                    true
                )
                //垃圾分类 - H5 垃圾分类页面
                "tab_h5_trash_can" -> pager =
                        ActivityPagerView(
                            mView,
                            tabBean.tabTag,
                            WebUrls.trashCanPage,
                        )

                "tab_mine" -> pager = MinePagerView(mView, tabBean.tabTag)
                //首页 - H5 首页
                "tab_h5_home_klz" -> pager = ActivityPagerView(
                    mView,
                    tabBean.tabTag,
                    tabBean.jump_url,
                    true
                )

                "tab_h5_shake" -> {
                    // 摇一摇页
                    HomeActionManager.instance.loadHomeTabBean()?.let {
                        val bean = HomeChannelInfo()
                        bean.name = it.title
                        bean.isOnOff = it.onoff
                        // The same url serves both logged-in and logged-out states.
                        bean.login_on_url = it.jump_url
                        bean.login_off_url = it.jump_url
                        pager = ChannelPage(mView, tabBean.tabTag, bean)
                    } ?: run {
                        // Without a polled bottom_tab config the tab opens the shake H5 home page.
                        pager = ChannelPage(mView, tabBean.tabTag, HomeChannelInfo(login_on_url = WebUrls.shakePage, login_off_url = WebUrls.shakePage))
                    }
                }

                "tab_h5_qa_task" -> {
                    val bean = HomeChannelInfo()
                    bean.login_on_url = WebUrls.qaTaskPage
                    bean.login_off_url = WebUrls.qaTaskPage
                    pager = ChannelPage(mView, tabBean.tabTag, bean)
                }

                "tab_h5_walk_klz" -> pager =
                    ActivityPagerView(mView, tabBean.tabTag, tabBean.jump_url, true)

                else -> pager = WalkTabPage(mView, tabBean.tabTag)
            }
            pager?.let { pagers.add(it) }
        }

        // Only a rebuild asks the activity to refresh. The first population from init does not.
        if (isResetTabs == true) {
            mView.refreshTabs()
        }

        // 默认选中第一个tab
        val initTabtag: String = pagers[0]?.pagerTag ?: ""
        // The bar is updated silently after layout, while the pager selection below happens
        // immediately.
        tabBar.post {
            tabBar.selectTabSilently(initTabtag)
        }
        selectTab(initTabtag)
    }

    /**
     * 选择切换
     *
     * @param pagerTag 页面标签
     */
    fun selectTab(pagerTag: String?): Boolean {
        var pagerExist = false
        //生命周期的变化
        for (pager in pagers) {
            // The first pager with a matching tag wins.
            if (TextUtils.equals(pager?.pagerTag, pagerTag)) {
                selectedPager = pager
                pagerExist = true
                break
            }
        }

        // An unknown tag leaves the previous selection and visibility untouched.
        if (!pagerExist) {
            return false
        }

        val currentPosition: Int = pagers.indexOf(selectedPager)
        if (currentPosition != -1) {
            mView.setCurrentTab(currentPosition)
        }

        for (pager in pagers) {
            if (pager == null) continue
            if (TextUtils.equals(
                    selectedPager?.pagerTag,
                    pager.pagerTag
                )
            ) {
                // The selected pager gets onSelected and then onShow(true). The others get
                // onHide(false), unlike the onHide(true) used by pauseSelected.
                pager.onSelected()
                pager.onShow(true)
            } else {
                pager.onHide(false)
            }
        }
        // Returns false in both cases, so callers cannot use the result to detect success.
        return false
    }

    fun resumeSelected() {
        // Skips a selectedPager that is no longer in the list.
        if (pagers.contains(selectedPager)) {
            selectedPager?.onShow(true)
        }
    }

    fun pauseSelected() {
        if (pagers.contains(selectedPager)) {
            selectedPager?.onHide(true)
        }
    }

    fun dispatchNotify(notifyMsgEntity: ActionEvent) {
        for (pager in pagers) {
            pager?.onActionEvent(notifyMsgEntity)
        }
    }

    fun releasePagers() {
        for (pager in pagers) {
            pager?.release()
        }
    }

    fun resetTabs() {
        //生命周期的变化
        for (pager in pagers) {
            // Releases each pager as releasePagers does before the old pagers are discarded.
            // selectedPager keeps pointing at an old pager until populateTabs selects the first
            // new one.
            pager?.release()
        }
        pagers.clear()
        populateTabs(true)
    }
}
