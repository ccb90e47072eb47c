/*
 * Debounces clicks by keeping two values in tags on each view: the time of its last click and the
 * minimum gap between accepted clicks. setOnSingleClickListener stores the gap, then installs a
 * listener that runs the block only when isIntervalElapsed reports enough time has passed. Every
 * other helper here, extension or object method, just forwards to it with the same 500 ms default.
 */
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
    // A view with no stored gap reads -1, so any click passes; with a 500 ms gap, clicks at 1000
    // and 1300 differ by 300 < 500, so the second one is dropped.
    val elapsed = current - lastClickTime >= clickInterval
    // The time is stored even for a dropped click, so with a 500 ms gap, taps at 1000, 1300 and
    // 1700 are each under 500 ms from the one before and only the first runs.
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
           // Returning from the lambda ends only this click; the listener stays installed for
           // later clicks.
           return@setOnClickListener
        }
        block(this)// 只有不是连点才执行真正逻辑
    }
}

/*
 * The other names the code uses for the same debounced click; each is setOnSingleClickListener.
 */
fun <T : View> T.click(interval: Long = 500, block: (T) -> Unit) = setOnSingleClickListener(interval, block)

fun <T : View> T.clickDebounced(interval: Long = 500, block: (T) -> Unit) = setOnSingleClickListener(interval, block)

fun <T : View> T.clickWithInterval(interval: Long = 500, block: (T) -> Unit) = setOnSingleClickListener(interval, block)

fun <T : View> T.clickWithTrigger(interval: Long = 500, block: (T) -> Unit) = setOnSingleClickListener(interval, block)

fun <T : View> T.onClick(interval: Long = 500, block: (T) -> Unit) = setOnSingleClickListener(interval, block)

fun <T : View> T.setClickListener(interval: Long = 500, block: (T) -> Unit) = setOnSingleClickListener(interval, block)

fun <T : View> T.setOnDebounceClickListener(interval: Long = 500, block: (T) -> Unit) = setOnSingleClickListener(interval, block)

fun <T : View> T.setOnDelayClick(interval: Long = 500, block: (T) -> Unit) = setOnSingleClickListener(interval, block)

fun <T : View> T.setOnSingleClick(interval: Long = 500, block: (T) -> Unit) = setOnSingleClickListener(interval, block)

fun <T : View> T.singleClick(interval: Long = 500, block: (T) -> Unit) = setOnSingleClickListener(interval, block)

fun <T : View> T.throttleClick(interval: Long = 500, block: (T) -> Unit) = setOnSingleClickListener(interval, block)

/**
 * Call form `ViewClickUtils.click(view) { }` of the same debounced click.
 */
object ViewClickUtils {
    // Each method takes the view as an argument instead of a receiver; a later call on the same
    // view replaces both its listener and its stored interval.
    fun <T : View> click(view: T, interval: Long = 500, block: (T) -> Unit) =
        view.setOnSingleClickListener(interval, block)

    fun <T : View> clickThrottled(view: T, interval: Long = 500, block: (T) -> Unit) =
        view.setOnSingleClickListener(interval, block)

    fun <T : View> setOnSingleClickListener(view: T, interval: Long = 500, block: (T) -> Unit) =
        view.setOnSingleClickListener(interval, block)
}
