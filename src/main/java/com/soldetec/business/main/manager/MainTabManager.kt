/*
 * Chooses which tab list the main screen shows: store tabs when the verify-code switch is on;
 * otherwise guest tabs if the home tab config is active, else H5 tabs.
 */
package com.soldetec.business.main.manager

import com.app.tabs.MainTabs
import com.soldetec.business.main.bean.MainTabBean
import com.soldetec.business.polling.verifycode.VerifyCodeSwitch

class MainTabManager private constructor() : MainTabs() {
    /**
     * 获取Tab列表
     */
    fun getMainTabs(): List<MainTabBean> {
         return if (VerifyCodeSwitch.isEnabled) getStoreTabs() else {
             HomeActionManager.instance.loadHomeTabBean()?.let {
                 // loadHomeTabBean already returns null when onoff is false, so any non-null bean
                 // passes this check, and a null bean falls through to the elvis branch.
                 if (it.onoff) {
                     return@let getGuestTabs()
                 }
                 getH5Tabs()
            } ?: getH5Tabs()
        }
    }

    companion object {
        // 单例模式
        val instance: MainTabManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            MainTabManager()
        }
    }
}
