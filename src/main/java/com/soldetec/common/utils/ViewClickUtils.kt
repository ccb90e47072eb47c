package com.soldetec.common.utils

import android.view.View
import com.bubu.qingsong.R

/**
 * View 上存储“上一次点击时间”的属性
 */
private var <T : View> T.lastClickTime: Long
    get() = if (getTag(R.id.tp) != null) getTag(R.id.tp) as Long else 0L
    set(value) {
        setTag(R.id.tp, value)
    }

/**
 * View 上存储防抖间隔的属性（单位：毫秒）
 */
private var <T : View> T.clickInterval: Long
    get() = if (getTag(R.id.to) != null) getTag(R.id.to) as Long else -1L
    set(value) {
        setTag(R.id.to, value)
    }

/**
 * 内部点击判定逻辑
 * 只有两次点击间隔超过设定值，才算“有效点击”
 */
private fun <T : View> T.isIntervalElapsed(): Boolean {
    val current = System.currentTimeMillis()
    // The first click always passes: an unset time reads 0. With an unset interval (-1), every
    // click passes. Example: interval 500, clicks at 1000 and 1400 ms, so the second is dropped.
    val elapsed = current - lastClickTime >= clickInterval
    // Stored even when rejected, so taps closer than the interval keep being dropped.
    lastClickTime = current
    return elapsed
}

/**
 * 防止连续点击的扩展方法
 *
 */
 fun <T : View> T.setOnSingleClickListener(
    interval: Long = 500,
    block: (T) -> Unit
) {
    // 设置此 View 的点击防抖间隔
    this.clickInterval = interval
    // 设置 OnClickListener，拦截并判断间隔
    setOnClickListener {
        //方法结束，不调用block代码后续逻辑
        if (!isIntervalElapsed()){
           return@setOnClickListener
        }
        block(this)// 只有不是连点才执行真正逻辑
    }
}
