package com.soldetec.common.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * Stage bar of the stage reward screen: a rounded track split into five equal stages, filled up
 * to the end of the given stage (0 empty, 5 full).
 */
public class ImageProgressView extends View {

    private static final int STAGE_COUNT = 5;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int stage;

    public ImageProgressView(Context context) {
        this(context, null);
    }

    public ImageProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        trackPaint.setColor(Color.parseColor("#4DFFFFFF"));
        progressPaint.setColor(Color.parseColor("#FFDB98"));
    }

    public void setStageProgress(int stage) {
        this.stage = Math.max(0, Math.min(stage, STAGE_COUNT));
        invalidate();
    }

    public int getStageProgress() {
        return stage;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float radius = (bottom - top) / 2f;
        rect.set(left, top, right, bottom);
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        if (stage > 0) {
            // Each stage label sits in the middle of its fifth of the width, so a reached stage
            // fills the bar to the middle of its column.
            float column = (right - left) / STAGE_COUNT;
            float end = stage >= STAGE_COUNT ? right : left + column * (stage - 0.5f);
            rect.set(left, top, end, bottom);
            canvas.drawRoundRect(rect, radius, radius, progressPaint);
        }
    }
}
