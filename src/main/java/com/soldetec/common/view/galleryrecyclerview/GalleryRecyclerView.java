package com.soldetec.common.view.galleryrecyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView for the gallery (GalleryLayoutManager): the card nearest the middle is drawn
 * last, so it lies over its scaled-down neighbours, and flings are slowed so one swipe moves a
 * card or two.
 */
public class GalleryRecyclerView extends RecyclerView {

    private static final float FLING_SCALE = 0.4f;

    public GalleryRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public GalleryRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GalleryRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setChildrenDrawingOrderEnabled(true);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        return super.fling((int) (velocityX * FLING_SCALE), (int) (velocityY * FLING_SCALE));
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        int center = centerChildIndex();
        if (center < 0) {
            return i;
        }
        // Children before the centre keep their order, the ones after it are drawn in reverse,
        // and the centre comes last.
        if (i == childCount - 1) {
            return center;
        }
        if (i < center) {
            return i;
        }
        return childCount - 1 - (i - center);
    }

    private int centerChildIndex() {
        int count = getChildCount();
        if (count == 0) {
            return -1;
        }
        float middle = getWidth() / 2f;
        int best = 0;
        float bestDistance = Float.MAX_VALUE;
        for (int i = 0; i < count; i++) {
            android.view.View child = getChildAt(i);
            float distance = Math.abs((child.getLeft() + child.getRight()) / 2f + child.getTranslationX() - middle);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = i;
            }
        }
        return best;
    }
}
