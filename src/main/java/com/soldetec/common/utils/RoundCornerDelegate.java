/*
 * Contract for giving a View rounded, optionally stroked corners: the host calls init once,
 * onSizeChanged on each resize, beginClip before drawing its content and draw after it.
 */
package com.soldetec.common.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆角 delegate 接口。
 */
public interface RoundCornerDelegate {
    void init(Context context, AttributeSet attrs, View view);

    void beginClip(Canvas canvas);

    /**
     * stateSet is the host's drawable state, used to pick a stroke colour from a stateful colour
     * list.
     */
    void draw(Canvas canvas, int[] stateSet);

    void onSizeChanged(int w, int h);

    void setRadius(float radius);

    void setLeftRadius(float radius);

    void setRightRadius(float radius);

    void setTopRadius(float radius);

    void setBottomRadius(float radius);

    void setTopLeftRadius(float radius);

    void setTopRightRadius(float radius);

    void setBottomLeftRadius(float radius);

    void setBottomRightRadius(float radius);

    void setStrokeWidth(float width);

    void setStrokeColor(int color);
}
