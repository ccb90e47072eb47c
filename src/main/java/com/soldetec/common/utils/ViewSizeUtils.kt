/*
 * Enlarges the touchable area of child views and sets layout sizes. expandTouchArea puts one
 * ExpandTouchDelegate on the parent, then in a posted runnable stores the child's enlarged,
 * parent-relative rectangle in that delegate's map. The delegate picks a child on ACTION_DOWN and
 * sends the rest of the gesture to it.
 */
package com.soldetec.common.utils

import android.annotation.SuppressLint
import android.graphics.Rect
import android.view.MotionEvent
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.ViewGroupUtils

/**
 * 动态扩展某个 View 的点击区域（向左右扩大 dx、上下扩大 dy 像素）
 */
@SuppressLint("RestrictedApi")
fun View.expandTouchArea(dx: Int, dy: Int) {
    val parentView = parent as? ViewGroup ?: return

    // 仅初始化一次 TouchDelegate
    if (parentView.touchDelegate == null) {
        // Several children share one delegate; if the parent already holds another TouchDelegate
        // type, the cast below yields null and nothing is stored.
        parentView.touchDelegate = ExpandTouchDelegate(delegateView = this)
    }

    // 设置 touchBounds 映射关系
    post {
        val tempRect = Rect()
        ViewGroupUtils.getDescendantRect(parentView, this, tempRect)
        // Negative insets grow the rectangle: bounds (10,10,110,50) with dx 20 and dy 10 become
        // (-10,0,130,60).
        tempRect.inset(-dx, -dy)

        (parentView.touchDelegate as? ExpandTouchDelegate)?.touchBounds?.put(this, tempRect)
    }
}



/**
 * 自定义 TouchDelegate，支持多个子 View 的触摸区域扩展
 */
private class ExpandTouchDelegate(rect: Rect? = null, delegateView: View) :
    TouchDelegate(rect, delegateView) {

    private var currentView: View? = null
    /**
     * Keyed by child, so a repeat call replaces that child's bounds; where bounds overlap, the
     * child registered first wins.
     */
    val touchBounds = mutableMapOf<View, Rect>()

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x.toInt()
        val y = event.y.toInt()

        when (event.actionMasked) {
            // Only ACTION_DOWN chooses the target; later moves and ACTION_UP go to that view until
            // ACTION_CANCEL clears it.
            MotionEvent.ACTION_DOWN -> currentView = findViewAt(x, y)
            MotionEvent.ACTION_CANCEL -> currentView = null
        }

        val target = currentView ?: return false

        // 将事件坐标移到目标 View 的中心，再交给它自己处理
        event.setLocation(target.width / 2f, target.height / 2f)
        // The centred position keeps the event inside the target's own bounds even when the finger
        // is in the enlarged margin.
        return target.dispatchTouchEvent(event)
    }

    // 查找命中区域对应的 View
    private fun findViewAt(x: Int, y: Int): View? {
        return touchBounds.entries.firstOrNull { it.value.contains(x, y) }?.key
    }
}

/**
 * Layout size helpers.
 */
object ViewSizeUtils {
    /**
     * Sets the view's layout width and height in px; a view without layout params gets new ones.
     */
    fun setSize(view: View?, width: Int, height: Int) {
        if (view == null) return
        val lp = view.layoutParams ?: ViewGroup.LayoutParams(width, height)
        lp.width = width
        lp.height = height
        // Assigning the params back is what makes the view lay itself out again at the new size.
        view.layoutParams = lp
    }
}
