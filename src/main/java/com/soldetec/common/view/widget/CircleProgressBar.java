/*
 * Draws a circular progress ring with a step count, the unit 步 and an icon. setValue turns a raw
 * value and maximum into a ratio and a whole-percent target. animateProgress either sets progress
 * to that target at once or posts a main-handler Runnable that raises it by 2 every 5 ms. Each
 * redraw paints the track, the gradient arc and the label from the current progress, so the number
 * climbs with the arc.
 */
package com.soldetec.common.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;

import com.bubu.qingsong.R;
import com.soldetec.common.manager.FontManager;
import com.soldetec.lib.common.util.DensityUtil;
import com.soldetec.lib.common.util.MainHandler;

public class CircleProgressBar extends View {
    private int maxValue = 6000; //最大数值
    private int maxProgress = 100; //最大进度
    private int progress = 0;
    /**
     * value / maxValue: above 1 when value exceeds the maximum, forced to 1 for negative values.
     */
    private float ratio;
    private int value;
    private int[] colorArray = {getResources().getColor(R.color.h9), getResources().getColor(R.color.h_)};
    private Drawable icon;
    private Paint textPaint;
    private Paint arcPaint;
    private Paint unitPaint;
    private int trackColor = getResources().getColor(R.color.h8);
    private int progressColor = getResources().getColor(R.color.h9);
    private int strokeWidth = 10;
    private int unitWidth;
    private int targetProgress;
    private Runnable progressRunnable;
    private boolean stopped;
    private float sweepAngle;
    private boolean hideText;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CircleProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, com.soldetec.wanduoduo.R.styleable.circleProgressBar, defStyleAttr, defStyleRes);
        int n = ta.getIndexCount();
        // Only attributes that are actually set appear in this loop, so omitted ones keep the
        // field defaults above, not the fallbacks passed to the getters.
        for (int i = 0; i < n; i++) {
            int attr = ta.getIndex(i);
            switch (attr) {
                case R.styleable.circleProgressBar_circleStrokeWidth:
                    strokeWidth = ta.getDimensionPixelSize(attr, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
                    break;
                case R.styleable.circleProgressBar_circleTrackColor:
                    trackColor = ta.getColor(attr, getResources().getColor(R.color.h8));
                    break;
                case R.styleable.circleProgressBar_circleProgressColor:
                    progressColor = ta.getColor(attr, getResources().getColor(R.color.h_));
                    break;
                case R.styleable.circleProgressBar_circleHideText:
                    hideText = ta.getBoolean(attr, false);
                    break;
            }
        }
        ta.recycle();

        initPaints(context);
    }

    private void initPaints(Context context) {
        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setDither(true);
        arcPaint.setStrokeWidth(strokeWidth);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setColor(getResources().getColor(R.color.hb));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(DensityUtil.dpToPx(context, 38f));
        textPaint.setStrokeWidth(0);
        Typeface bebasNeueFont = FontManager.getInstance().getBebasNeue();
        textPaint.setFakeBoldText(true);
        if (bebasNeueFont != null) {
            textPaint.setTypeface(bebasNeueFont);
        }
        unitPaint = new Paint(textPaint);
        unitPaint.setTextSize(30);
        unitPaint.setColor(getResources().getColor(R.color.ha));
        Rect rect = new Rect();
        unitPaint.getTextBounds("步", 0, 1, rect);
        unitWidth = rect.right - rect.left;

        icon = getResources().getDrawable(R.drawable.ms);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int radius = getWidth() / 2;
        // Insetting by half the stroke keeps it inside the view: width 300 and stroke 10 give
        // radius 150 and arcRadius 145, so the stroke spans 140 to 150 from the center.
        int arcRadius = radius - strokeWidth / 2;

        drawProgressArc(canvas, radius, arcRadius);

        if (!hideText) {
            drawLabel(canvas, radius, arcRadius);
            icon.setBounds(radius - 45, getHeight() / 2 - 120, radius + 45, getHeight() / 2 - 30);
            icon.draw(canvas);
        }
    }

    private void drawProgressArc(Canvas canvas, int radius, int arcRadius) {
        // The paint is shared with the arc, so the shader left from the last frame is cleared for
        // the track to draw in flat trackColor.
        arcPaint.setShader(null);
        arcPaint.setColor(trackColor);
        arcPaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(radius, radius, arcRadius, arcPaint);

        float arcLeft = radius - arcRadius;
        float arcTop = radius - arcRadius;
        float arcRight = radius + arcRadius;
        float arcBottom = radius + arcRadius;
        RectF arcRect = new RectF(arcLeft, arcTop, arcRight, arcBottom);

        // The shader is rebuilt every frame on the diagonal inset by the stroke, so setColorArray
        // applies on the next draw; with a shader set, the gradient supplies the arc's color.
        Shader shader = new LinearGradient(strokeWidth, strokeWidth, getMeasuredWidth() - strokeWidth, getMeasuredHeight() - strokeWidth, colorArray, null, Shader.TileMode.MIRROR);
        arcPaint.setShader(shader);
        arcPaint.setColor(progressColor);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        // The arc starts at 12 o'clock and sweeps clockwise: progress 25 of 100 gives 90 degrees.
        sweepAngle = 360 * 1f * progress / maxProgress * 1f;
        canvas.drawArc(arcRect, -90, sweepAngle, false, arcPaint);
    }

    private void drawLabel(Canvas canvas, int radius, int arcRadius) {
        int step = 0;
        // Over the maximum the real value is scaled by progress, e.g. value 8000 at progress 50
        // shows 4000, capped at 99999.
        if (ratio > 1) {
            step = progress * value / 100;
            if (step > 99999) {
                step = 99999;
            }
        } else if (ratio > 0) {
            // Here value / ratio equals maxValue, so the label counts along the scale: max 6000
            // and value 3000 give ratio 0.5, and progress 20 shows 20 × 3000 / 100 / 0.5 = 1200.
            step = (int) ((progress * value / 100f) / ratio);
        } else {
            step = 0;
        }
        // At the target the exact value replaces the formula, so integer rounding cannot leave the
        // final count short.
        if (progress == targetProgress) step = value;

        Rect rect = new Rect();
        textPaint.getTextBounds("" + step, 0, ("" + step).length(), rect);
        Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
        // With h = bottom − top, radius + h/2 − bottom would center the text vertically on the
        // circle; the extra h/2 + 18 pushes it lower. E.g. top −40 and bottom 10 give a baseline
        // of radius + 58.
        int baseline = radius + ((fontMetricsInt.bottom - fontMetricsInt.top) / 2 - fontMetricsInt.bottom) + (fontMetricsInt.bottom - fontMetricsInt.top) / 2 + 18;
        int x = radius;
        canvas.drawText("" + step, x, baseline, textPaint);

        // The centered number ends about rect.right / 2 past radius; the center-aligned unit goes
        // one glyph width beyond that.
        int unitX = radius + rect.right / 2 + unitWidth;
        canvas.drawText("步", unitX, baseline, unitPaint);
    }

    public void setValue(int value, int max, boolean animate) {
        // An unchanged value and max return early, so a repeated update does not replay the
        // animation from zero.
        if (this.value == value && maxValue == max) return;
        this.value = value;
        if (max > 0) {
            maxValue = max;
        }

        if (maxValue > 0) {
            if (value >= maxValue) {
                ratio = value * 1f / maxValue;
                animateProgress(100, animate);
            } else if (value < 0) {
                ratio = 1;
                animateProgress(0, animate);
            } else {
                ratio = value * 1f / maxValue;
                // Truncates to a whole percent: 3000 of 6000 gives 50, while 59 of 6000 gives 0,
                // which skips animation.
                animateProgress((int) (ratio * 100), animate);
            }
        }
    }

    private void animateProgress(int progress, boolean animate) {
        progress = progress * maxProgress / 100;
        if (progress < 0) {
            progress = 0;
        } else if (progress > 100) {
            progress = 100;
        }
        targetProgress = progress;
        // Each change replays from an empty ring; a runnable still queued from the previous call
        // is removed so that only one ticks.
        this.progress = 0;
        if (progressRunnable != null) {
            MainHandler.getInstance().removeCallbacks(progressRunnable);
        }
        if (animate && targetProgress != 0) {
            progressRunnable = new Runnable() {
                @Override
                public void run() {
                    if (!stopped) {
                        if (CircleProgressBar.this.progress < targetProgress) {
                            // Steps of 2 are clamped to the target, so odd targets are met
                            // exactly; a target of 50 takes 25 ticks, and the tick that finds
                            // progress at the target posts nothing more.
                            CircleProgressBar.this.progress += 2;
                            if (CircleProgressBar.this.progress >= targetProgress){
                                CircleProgressBar.this.progress = targetProgress;
                            }
                            invalidate();
                            MainHandler.getInstance().postDelayed(this, 5);
                        }
                    } else {
                        if (progressRunnable != null){
                            MainHandler.getInstance().removeCallbacks(progressRunnable);
                        }
                    }
                }
            };
            stopped = false;
            MainHandler.post(progressRunnable);
        } else {
            // Without animation, or for a target of 0, the final state is drawn at once through
            // the same scaling and clamping.
            setProgress(targetProgress);
        }
    }

    private void setProgress(int progress) {
        progress = progress * maxProgress / 100;
        if (progress < 0) {
            progress = 0;
        } else if (progress > 100) {
            progress = 100;
        }
        this.progress = progress;
        invalidate();
    }

    public void setColorArray(int[] colorArray) {
        this.colorArray = colorArray;
        invalidate();
    }

    public void setTextColor(int color){
        textPaint.setColor(color);
        invalidate();
    }
}
