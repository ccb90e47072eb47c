/*
 * Lays out RecyclerView items in one horizontal row of fixed slots, itemSpacing apart, with item 0
 * starting centred in the view. Scrolling shifts every slot left by scrollOffset. onLayoutChildren
 * measures item 0, computes a rectangle for every position into itemRects, and attaches the views
 * whose rectangles meet the visible window. scrollHorizontallyBy clamps and applies dx, recycles
 * children that leave the window, repositions the rest and attaches newly visible items.
 * itemAttached records which positions currently have a view, so layoutItem never adds a position
 * twice. getCurrentPosition rounds scrollOffset to the nearest slot.
 */
package com.soldetec.common.view.galleryrecyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soldetec.business.util.DensityUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 画廊样式
 */
public class GalleryLayoutManager extends LinearLayoutManager {
    private int itemSpacing;

    private int childWidth;

    private int childHeight;

    private int centerOffset;

    private int contentWidth;

    /**
     * Slot rectangles in content coordinates, keyed by adapter position; rebuilt on each full
     * layout.
     */
    private Map<Integer, Rect> itemRects = new HashMap<>();

    private Map<Integer, Boolean> itemAttached = new HashMap<>();

    /**
     * Used here only to derive the default item spacing.
     */
    private float smallItemScale = 0.75f;

    private int scrollOffset = 0;

    public GalleryLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public GalleryLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // With no items, every view is scrapped and the rectangle maps keep their previous
        // contents.
        if (getItemCount() == 0) {
            detachAndScrapAttachedViews(recycler);
            return;
        }

        // Pre-layout passes are ignored; slots are built only in the real layout pass.
        if (state.isPreLayout()) {
            return;
        }

        itemAttached.clear();
        itemRects.clear();

        detachAndScrapAttachedViews(recycler);

        // Only item 0 is measured, and its size is used for every slot.
        View view = recycler.getViewForPosition(0);
        measureChildWithMargins(view, 0, 0);
        childWidth = getDecoratedMeasuredWidth(view);
        childHeight = getDecoratedMeasuredHeight(view);

        // Computed once and kept across later layouts; e.g. childWidth 200px and 15dp = 30px gives
        // 150 + 30 = 180, so neighbouring slots overlap.
        if (itemSpacing <= 0) {
            itemSpacing = (int) (childWidth * smallItemScale) + DensityUtils.dpToPx(15);
        }

        // View width 1080 and childWidth 200 give 440, so slot 0 is centred while scrollOffset is
        // 0.
        centerOffset = getWidth() / 2 - childWidth / 2;

        int offsetX = 0;
        for (int i = 0; i < getItemCount(); i++) {
            // Slot i spans from i*itemSpacing + centerOffset to that value plus childWidth, always
            // from the top edge down to childHeight.
            Rect rect = new Rect(offsetX + centerOffset, 0,
                    childWidth + offsetX + centerOffset, childHeight);

            itemRects.put(i, rect);
            itemAttached.put(i, false);

            offsetX += itemSpacing;
        }

        int visibleItemCount = getAvailableWidth() / itemSpacing;

        Rect visibleRect = getVisibleRect();

        for (int i = 0; i < getItemCount(); i++) {
            layoutItem(i, visibleRect, recycler, false);
        }

        // Equals itemCount*itemSpacing, or the padded width if that is larger.
        contentWidth = Math.max(offsetX, getAvailableWidth());
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // With no children attached, dx is reported as consumed but scrollOffset does not move.
        if (getChildCount() <= 0) {
            return dx;
        }

        // Keeps scrollOffset within 0..(itemCount-1)*itemSpacing, so the last slot can reach the
        // centre; with 5 items at spacing 180 the limit is 720, and at 700 a dx of 50 is cut to
        // 20.
        if (scrollOffset + dx < 0) {
            dx = -scrollOffset;
        } else if (scrollOffset + dx > (getItemCount() -1)* itemSpacing) {
            dx = (getItemCount() -1) * itemSpacing - scrollOffset;
        }

        scrollOffset += dx;

        Rect visibleRect = getVisibleRect();

        // Runs backwards because removing a child shifts the indices of those after it.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);

            int position = getPosition(child);

            Rect rect = itemRects.get(position);

            if (!Rect.intersects(rect, visibleRect)) {
                removeAndRecycleView(child, recycler);

                itemAttached.put(position, false);
            } else {
                layoutDecoratedWithMargins(child, rect.left - scrollOffset, rect.top, rect.right - scrollOffset, rect.bottom);
                itemAttached.put(position, true);
            }
        }

        View firstView = getChildAt(0);
        View lastView = getChildAt(getChildCount() - 1);

        // If every child was recycled, no new items are attached in this call.
        if (firstView == null) {
            return dx;
        }

        // Scrolling forward appends newly visible items at the end; scrolling back adds them at
        // index 0, keeping children ordered by position.
        if (dx >= 0) {
            int firstPosition = getPosition(firstView);
            for (int i = firstPosition; i < getItemCount(); i++) {
                layoutItem(i, visibleRect, recycler, false);
            }
        } else {
            int lastPosition = getPosition(lastView);
            for (int i = lastPosition; i >= 0; i--) {
                layoutItem(i, visibleRect, recycler, true);
            }
        }

        return dx;
    }

    private int getAvailableWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    /**
     * The padded viewport in content coordinates, shifted right by scrollOffset so it can be
     * tested against itemRects directly.
     */
    private Rect getVisibleRect() {
        return new Rect(getPaddingLeft() + scrollOffset, getPaddingTop(), getWidth() - getPaddingRight() + scrollOffset, getHeight() - getPaddingBottom());
    }

    private void layoutItem(int position, Rect visibleRect, RecyclerView.Recycler recycler, boolean addToStart) {
        Rect rect = itemRects.get(position);

        // Adds a view only when its slot meets the window and no view is attached for that
        // position yet.
        if (Rect.intersects(visibleRect, rect) && !itemAttached.get(position)) {
            View child = recycler.getViewForPosition(position);

            if (addToStart) {
                addView(child, 0);
            } else {
                addView(child);
            }

            measureChildWithMargins(child, 0, 0);

            // The slot is shifted by scrollOffset to turn content coordinates into screen
            // coordinates.
            layoutDecoratedWithMargins(child, rect.left - scrollOffset, rect.top, rect.right - scrollOffset, rect.bottom);

            itemAttached.put(position, true);
        }
    }

    /**
     * 获取当前选中的position
     */
    public int getCurrentPosition() {
        if (itemSpacing <= 0) {
            return 0;
        }
        // Rounds to the nearest slot; with spacing 180 and offset 280, 280/180 is 1 remainder 100
        // > 90, giving 2.
        int position = scrollOffset / itemSpacing;
        int residue = scrollOffset % itemSpacing;

        if (residue > itemSpacing / 2) {
            position += 1;
        }

        return position;
    }

    /**
     * 获取一屏中可见的第一个position
     */
    public int getFirstChildPosition() {
        if (getChildCount() <= 0) {
            return 0;
        }
        // 这里获得是第一个可见item的索引
        return getPosition(getChildAt(0));
    }

}
