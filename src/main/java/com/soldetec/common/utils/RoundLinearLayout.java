/*
 * Gives a LinearLayout rounded corners and a stroke by handing its lifecycle to a
 * RoundCornerHelper. The constructor chain ends by passing the layout attributes to init, each new
 * size goes to onSizeChanged, and every draw is wrapped between the helper's clip and its own
 * drawing.
 */
package com.soldetec.common.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout with the rounded corners and stroke of RoundRelativeLayout (same attributes).
 */
public class RoundLinearLayout extends LinearLayout {

    private final RoundCornerDelegate delegate = new RoundCornerHelper();

    public RoundLinearLayout(Context context) {
        this(context, null);
    }

    public RoundLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        delegate.init(context, attrs, this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        delegate.onSizeChanged(w, h);
    }

    @Override
    public void draw(Canvas canvas) {
        // beginClip runs before super.draw and the delegate's draw after it, so the stroke is
        // drawn over the content.
        delegate.beginClip(canvas);
        super.draw(canvas);
        delegate.draw(canvas, getDrawableState());
    }
}
