/*
 * Gives each RecyclerView item 5dp of horizontal spacing on a side chosen by whether its adapter
 * position is even or odd, plus 10dp below it.
 */
package com.soldetec.business.walk.view.holder

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.soldetec.business.util.DensityUtils

class ItemSpacingDecoration : RecyclerView.ItemDecoration(){

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // 设置左右间距
        val position = parent.getChildAdapterPosition(view)
        val horizontalSpacing = DensityUtils.dpToPx(5)
        // Even positions get right spacing and odd ones get left spacing, so positions 0 and 1
        // leave a 10dp gap between them. NO_POSITION (-1) gives -1 % 2 = -1 and takes the left
        // branch.
        if (position % 2 == 0) {
            // 偶数位置的左侧设置右间距，奇数位置的右侧设置左间距
            outRect.right = horizontalSpacing
        } else {
            outRect.left = horizontalSpacing
        }

        // 设置底部间距
        val verticalSpacing = DensityUtils.dpToPx(10)
        outRect.bottom = verticalSpacing

    }
}
