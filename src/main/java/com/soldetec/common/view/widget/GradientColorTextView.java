package com.soldetec.common.view.widget;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * 渐变色TextView
 */
public class GradientColorTextView extends TextView {

    private int startColor;
    private int endColor;
    private int measuredWidth = 0;
    private LinearGradient gradient;

    public GradientColorTextView(Context context) {
        super(context);
        init();
    }

    public GradientColorTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GradientColorTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        startColor = getCurrentTextColor();
        endColor = getCurrentTextColor();
    }

    /**
     * Rebuilt on every measure so the gradient always spans the current measured width.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();
        // Colors run from start to end and back to start across the width. CLAMP holds the edge
        // color beyond it.
        gradient = new LinearGradient(
                0,             //x0 – The x-coordinate for the start of the gradient line
                0,             //y0 – The y-coordinate for the start of the gradient line
                measuredWidth, //x1 – The x-coordinate for the end of the gradient line
                0,             //y1 – The y-coordinate for the end of the gradient line
                new int[]{startColor, endColor, startColor},  //colors – The colors to be distributed along the gradient line
                null,          //positions – May be null. The relative positions [0..1] of each corresponding color in the colors array.
                Shader.TileMode.CLAMP //tile – The Shader tiling mode
        );
        // A shader on the text paint takes the place of the text color when drawing.
        getPaint().setShader(gradient);
    }
}
