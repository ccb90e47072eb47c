/*
 * A LinearLayoutManager whose adjacent-prefetch step catches any exception from the base
 * implementation and prints its stack trace instead of letting it propagate.
 */
package com.soldetec.common.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CatchLinearLayoutManager extends LinearLayoutManager {

    /**
     * This four-argument signature is the one RecyclerView uses to create a layout manager named
     * in XML; no code-only constructor is offered.
     */
    public CatchLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private String text;

    @Override
    public void collectAdjacentPrefetchPositions(int dx, int dy, RecyclerView.State state, LayoutPrefetchRegistry layoutPrefetchRegistry) {
        try {
            // An exception ends this call early; positions already added to the registry stay
            // registered.
            super.collectAdjacentPrefetchPositions(dx, dy, state, layoutPrefetchRegistry);
        } catch (Exception e) {
            if (!TextUtils.isEmpty(text)) {

            }
            e.printStackTrace();
        }
    }
}
