package com.soldetec.business.cash.dialog

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * [ItemSpacingDecoration]
 *
 * RecyclerView格子的边距的处理
 *
 * @property spanCount Int 每行的Item数量
 * @property leftSpacing Int     // 左侧间距
 * @property topSpacing Int    // 上方间距
 *
 */
class ItemSpacingDecoration(
    private val spanCount: Int,
    private val leftSpacing: Int,  // 左侧间距
    private val topSpacing: Int   // 上方间距
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        // Removed views give NO_POSITION (-1); -1 % spanCount is -1, so no left offset is applied.
        val position = parent.getChildAdapterPosition(view)

        // 左侧间距处理（每行第一列除外）
        if (position % spanCount > 0) {
            // With spanCount 3, positions 0, 3 and 6 get no left gap, while 1, 2, 4 and 5 get
            // leftSpacing.
            outRect.left = leftSpacing
        }
        // 右侧间距置0，上方间距处理（ top）
        outRect.right = 0
        // Every row, including the first, gets the top gap.
        outRect.top = topSpacing
    }
}
