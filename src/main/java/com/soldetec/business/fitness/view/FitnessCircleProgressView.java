/*
 * Draws one stroked arc that starts at the top and sweeps clockwise in proportion to a progress
 * value from 0 to 1. The stroke width comes from the first styled attribute, defaulting to 10 dp,
 * and sets both the paint width and the inset of the arc bounds. setProgress stores the angle and
 * invalidates, and onDraw then redraws the arc with the single shared paint.
 */
package com.soldetec.business.fitness.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.soldetec.business.util.DensityUtils;
import com.soldetec.business.util.ResourceUtils;
import com.soldetec.wanduoduo.R;

public class FitnessCircleProgressView extends View {
    public FitnessCircleProgressView(Context context) {
        this(context, null);
    }

    public FitnessCircleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FitnessCircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FitnessCircleProgressView);
        strokeWidth = (int) typedArray.getDimension(0, DensityUtils.dpToPx(10));
        typedArray.recycle();

        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setColor(ResourceUtils.getColor(com.bubu.qingsong.R.color.dh));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
    }

    private RectF arcBounds;
    private int strokeWidth;
    private int sweepAngle;
    private Paint paint;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (arcBounds == null) {
            // Built once on the first draw and kept after that; each side is inset by the stroke
            // width, and the bottom also uses getWidth(), so the arc is a circle sized by the
            // view's width.
            arcBounds = new RectF(strokeWidth, strokeWidth, getWidth() - strokeWidth, getWidth() - strokeWidth);
        }
        // -90 degrees is the 12 o'clock position, and a positive sweep runs clockwise.
        canvas.drawArc(arcBounds, -90, sweepAngle, false, paint);
    }

    /**
     * @param progress 0-1
     */
    public void setProgress(float progress) {
        // For example 0.25 gives 90 degrees, a quarter circle; the int cast drops fractional
        // degrees.
        sweepAngle = (int) (progress * 360);
        invalidate();
    }
}
