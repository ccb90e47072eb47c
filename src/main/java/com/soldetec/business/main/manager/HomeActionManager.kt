/*
 * Reads the cached home tab configuration from global preferences, parses it, and hands it out
 * only when its onoff switch is true. One lazily created, synchronized instance serves all
 * callers.
 */
package com.soldetec.business.main.manager

import android.text.TextUtils
import com.soldetec.business.common.globalprefs.GlobalPrefs
import com.soldetec.business.main.bean.HomeTabBean
import com.soldetec.lib.common.util.JsonUtils

class HomeActionManager {

    /**
     * 获取首页Tab配置
     * 逻辑：读取缓存 → 解析 → 检查 onoff 开关 → 有效则返回，无效则返回 null
     */
    fun loadHomeTabBean(): HomeTabBean? {
        // 只读缓存
        val json = GlobalPrefs.getString("polling_home_tab_config", "")
        if (TextUtils.isEmpty(json)) return null
        val bean = JsonUtils.fromJson(json, HomeTabBean::class.java)
        // A null parse result is treated the same as a missing cache entry.
        if (bean == null) return null
        // 检查 onoff 开关：false 时返回 null
        return if (!bean.onoff) null else bean
    }

    companion object {
        // 单例模式
        val instance: HomeActionManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            HomeActionManager()
        }
    }

}
