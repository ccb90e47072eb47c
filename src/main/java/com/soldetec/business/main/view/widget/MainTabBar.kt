/*
 * Builds a row of equally weighted tab views from a list of tab beans and checks the tab whose tag
 * matches the selection. setTabs must run first, because selection only looks at the views it
 * created. A tap flows through onTabClicked into selectTab, which checks the matching tab,
 * unchecks the others and reports the tag to the callback. selectTabSilently updates the checked
 * state the same way without reporting.
 */
package com.soldetec.business.main.view.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout
import com.bubu.qingsong.R
import com.soldetec.business.main.bean.MainTabBean

/**
 * 主页底部导航按钮
 */
class MainTabBar : LinearLayout {

    private var tabClickCallback: TabClickCallback? = null

    // tabs
    private var tabContainer: LinearLayout? = null
    /**
     * Set only by clicks; calling selectTab or selectTabSilently from outside leaves it unchanged.
     */
    private var selectedTag = ""
    /**
     * Mirrors the children added to tabContainer, so selection can match tags without walking the
     * view tree.
     */
    private val tabs = mutableListOf<TabItemView>()

    interface TabClickCallback {
        fun onTabClick(tag: String)
    }

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    fun setTabClickCallback(callback: TabClickCallback?) {
        tabClickCallback = callback
    }

    private fun initView(context: Context) {
        LinearLayout.inflate(context, R.layout.e5, this)
        bindViews()
    }

    private fun bindViews() {
        tabContainer = findViewById(R.id.rw)
    }

    fun setTabs(tabData: List<MainTabBean>) {
        tabContainer?.removeAllViews()
        tabs.clear()
        // Weight 1 with match_parent gives every tab an equal share of the row; this one params
        // object is shared by all the tabs.
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        params.weight = 1f
        tabData.forEach {
            val tab = TabItemView(context)
            tab.setOnTabClickListener { tag -> onTabClicked(tag) }
            tab.tabTag = it.tabTag
            tab.setTabName(it.tabName)
            // A non-empty normal icon URL takes precedence, and its checked icon comes from the
            // URL pair too; otherwise both icons come from resources.
            if (!TextUtils.isEmpty(it.normalIconUrl)) {
                tab.setIconUrls(it.normalIconUrl, it.checkedIconUrl)
            } else {
                tab.setIcons(it.normalIconRes, it.checkedIconRes)
            }
            tabContainer?.addView(tab, params)
            tabs.add(tab)
        }
    }

    private fun onTabClicked(tabTag: String) {
        selectedTag = tabTag
        selectTab(tabTag)
    }

    fun selectTab(tabTag: String) {
        var find = false
        // The loop stops at the first match, so find ends true only if some tab carries the tag;
        // an unknown tag leaves every tab and the callback untouched.
        for (tab in tabs) {
            find = TextUtils.equals(tabTag, tab.tabTag)
            if (find) {
                break
            }
        }
        if (find) {
            updateChecked(tabTag)
            // The callback fires even when the tag is already the selected one.
            tabClickCallback?.onTabClick(tabTag)
        }
    }

    /**
     * 不回调的情况下,选中Tab
     */
    fun selectTabSilently(tabTag: String) {
        // This is the same lookup as selectTab without the callback, so outside code can sync the
        // selection without triggering onTabClick.
        var find = false
        for (tab in tabs) {
            find = TextUtils.equals(tabTag, tab.tabTag)
            if (find) {
                break
            }
        }
        if (find) {
            updateChecked(tabTag)
        }
    }

    private fun updateChecked(tabTag: String) {
        tabs.forEach {
            it.setChecked(TextUtils.equals(tabTag, it.tabTag))
        }
    }
}
