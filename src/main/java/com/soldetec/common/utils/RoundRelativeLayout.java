package com.soldetec.common.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;

public class RoundRelativeLayout extends RelativeLayout {

    private final RoundCornerDelegate delegate = new RoundCornerHelper();

    public RoundRelativeLayout(Context context) {
        this(context, null);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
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
        delegate.beginClip(canvas);
        super.draw(canvas);
        delegate.draw(canvas, getDrawableState());
    }

    /**
     * Sets the radius to the same value for all 4 corners.
     *
     * @param radius the radius to set for all 4 corners
     */
    public void setRadius(float radius) {
        delegate.setRadius(radius);
    }

    /**
     * Sets the radius of the left corners.
     *
     * @param radius the radius to set for the left corners
     */
    public void setRadiusLeft(float radius) {
        delegate.setLeftRadius(radius);
    }

    /**
     * Sets the radius of the right corners.
     *
     * @param radius the radius to set for the right corners
     */
    public void setRadiusRight(float radius) {
        delegate.setRightRadius(radius);
    }

    /**
     * Sets the radius of the top corners.
     *
     * @param radius the radius to set for the top corners
     */
    public void setRadiusTop(float radius) {
        delegate.setTopRadius(radius);
    }

    /**
     * Sets the radius of the bottom corners.
     *
     * @param radius the radius to set for the bottom corners
     */
    public void setRadiusBottom(float radius) {
        delegate.setBottomRadius(radius);
    }

    /**
     * Sets the radius of top-left corner.
     *
     * @param radius the radius to set for top-left corner
     */
    public void setRadiusTopLeft(float radius) {
        delegate.setTopLeftRadius(radius);
    }

    /**
     * Sets the radius of top-right corner.
     *
     * @param radius the radius to set for top-right corner
     */
    public void setRadiusTopRight(float radius) {
        delegate.setTopRightRadius(radius);
    }

    /**
     * Sets the radius of bottom-left corner.
     *
     * @param radius the radius to set for bottom-left corner
     */
    public void setRadiusBottomLeft(float radius) {
        delegate.setBottomLeftRadius(radius);
    }

    /**
     * Sets the radius of bottom-right corner.
     *
     * @param radius the radius to set for bottom-right corner
     */
    public void setRadiusBottomRight(float radius) {
        delegate.setBottomRightRadius(radius);
    }

    /**
     * Sets width of stroke lines with the specified {@code width} in pixels.
     *
     * @param width the width of stroke lines
     */
    public void setStrokeWidth(float width) {
        delegate.setStrokeWidth(width);
    }

    /**
     * Sets color of stroke lines with the specified {@code color}.
     *
     * @param color the color to set
     */
    public void setStrokeColor(@ColorInt int color) {
        delegate.setStrokeColor(color);
    }
}
