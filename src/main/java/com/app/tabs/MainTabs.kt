/*
 * Builds three fixed bottom-tab lists each time an instance is constructed: the H5 set, the store
 * set and the guest set. Subclasses read them through protected getters. Several MainTabBean
 * objects sit in more than one list, with tabMine in all three, so changing a bean taken from one
 * list also changes it in the others. The order in which tabs are added is the order of each list.
 */
package com.app.tabs

import com.bubu.qingsong.R
import com.soldetec.business.main.bean.MainTabBean
import com.soldetec.lib.common.util.StringUtils

import java.util.ArrayList

/**
 * The class is open and its getters are protected, so the lists are available only to subclasses
 * and to code in this class.
 */
open class MainTabs {
    /**
     * 底部tab(店长版)*
     */
    private val storeTabs: MutableList<MainTabBean>

    /**
     * 底部tab(H5)*
     */
    private val h5Tabs: MutableList<MainTabBean>

    /**
     * 底部tab(新用户)*
     */
    private val guestTabs: MutableList<MainTabBean>
    /**
     * Returns the backing list itself rather than a copy, exposed under the read-only List type.
     */
    protected fun getStoreTabs(): List<MainTabBean> {
        return storeTabs
    }

    protected fun getH5Tabs(): List<MainTabBean> {
        return h5Tabs
    }

    protected fun getGuestTabs(): List<MainTabBean> {
        return guestTabs
    }

    /**
     * The properties are declared without initializers and assigned here, so each new instance
     * gets fresh lists and fresh beans.
     */
    init {
        storeTabs = ArrayList()
        h5Tabs = ArrayList()
        guestTabs = ArrayList()

        /** 新用户-首页 */
        val tabNativeHome = MainTabBean()
        // It uses the same icon resources and tab name as tabStoreHome; only the tag tells the two
        // home tabs apart.
        tabNativeHome.tabTag = "tab_native_walk"
        tabNativeHome.tabName = "首页"
        tabNativeHome.checkedIconRes = R.drawable.ot
        tabNativeHome.normalIconRes = R.drawable.os

        /** 店长-首页 */
        val tabStoreHome = MainTabBean()
        tabStoreHome.tabTag = "tab_store_home"
        tabStoreHome.tabName = "首页"
        tabStoreHome.checkedIconRes = R.drawable.ot
        tabStoreHome.normalIconRes = R.drawable.os

        /** 我的 */
        val tabMine = MainTabBean()
        tabMine.tabTag = "tab_mine"
        tabMine.tabName = "我的"
        tabMine.checkedIconRes = R.drawable.ow
        tabMine.normalIconRes = R.drawable.ou

        /** 新用户-摇红包 */
        val tabH5Shake = MainTabBean()
        tabH5Shake.tabTag = "tab_h5_shake"
        // Unlike the other tabs, this name comes from StringUtils.decodeUnicode at runtime instead
        // of a plain string literal.
        tabH5Shake.tabName = StringUtils.decodeUnicode("\\u6447\\u7ea2\\u5305")
        tabH5Shake.checkedIconRes = R.drawable.p2
        tabH5Shake.normalIconRes = R.drawable.p1

        /** 走路 */
        val tabH5Walk = MainTabBean()
        tabH5Walk.tabTag = "tab_h5_walk"
        tabH5Walk.tabName = "走路"
        tabH5Walk.checkedIconRes = R.drawable.p_
        tabH5Walk.normalIconRes = R.drawable.p9

        /** 慢跑 */
        val tabH5Run = MainTabBean()
        tabH5Run.tabTag = "tab_h5_run"
        tabH5Run.tabName = "慢跑"
        tabH5Run.checkedIconRes = R.drawable.p0
        tabH5Run.normalIconRes = R.drawable.oz

        /** 垃圾桶 */
        val tabH5TrashCan = MainTabBean()
        tabH5TrashCan.tabTag = "tab_h5_trash_can"
        tabH5TrashCan.tabName = "垃圾桶"
        tabH5TrashCan.checkedIconRes = R.drawable.p8
        tabH5TrashCan.normalIconRes = R.drawable.p7

        /** 答题 */
        val tabQaTask = MainTabBean()
        // tabQaTask is added only to guestTabs.
        tabQaTask.tabTag = "tab_h5_qa_task"
        tabQaTask.tabName = "答题"
        tabQaTask.checkedIconRes = R.drawable.oy
        tabQaTask.normalIconRes = R.drawable.ox

        /** 配置tab */
        h5Tabs.add(tabH5Shake)
        // h5Tabs has five tabs: shake, walk, run, trash can and mine.
        h5Tabs.add(tabH5Walk)
        h5Tabs.add(tabH5Run)
        h5Tabs.add(tabH5TrashCan)
        /** 我的 */
        h5Tabs.add(tabMine)
        // storeTabs starts with the store home tab and then reuses the same walk, run, trash-can
        // and mine beans as h5Tabs. guestTabs holds native home, shake, QA and mine.
        storeTabs.add(tabStoreHome)
        /** 走路 */
        storeTabs.add(tabH5Walk)
        /** 慢跑 */
        storeTabs.add(tabH5Run)
        /** 垃圾桶 */
        storeTabs.add(tabH5TrashCan)
        /** 我的 */
        storeTabs.add(tabMine)

        /** 新用户--首页*/
        guestTabs.add(tabNativeHome)
        /** 新用户-摇红包 */
        guestTabs.add(tabH5Shake)
        /** 答题 */
        guestTabs.add(tabQaTask)
        /** 我的 */
        guestTabs.add(tabMine)
    }
}
