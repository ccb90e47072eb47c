/*
 * Draws a horizontal BMI scale: a 10dp-tall bar in four equal-width coloured quarters with rounded
 * ends, a text label under each quarter, threshold text above the inner boundaries, and a small
 * pentagon marker pointing at the current BMI. setBmi only stores the value and schedules a
 * redraw. onDraw lays everything out from the current width on each pass. BmiHelper supplies the
 * strings, the marker's x offset and its colour, so the scale's meaning lives there and this view
 * only places things.
 */
package com.soldetec.business.userrecord.body.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bubu.qingsong.R;
import com.soldetec.business.userrecord.body.bmi.BmiHelper;
import com.soldetec.business.util.DensityUtils;
import com.soldetec.common.manager.FontManager;
import com.soldetec.lib.common.util.ScreenUtils;

public class BmiDescView extends View {

    private Paint paint;
    private int textColor;

    private float bmi;
    private int arcWidth = DensityUtils.dpToPx(10);
    /**
     * Half the end-cap diameter, so the bar is exactly as tall as the caps are wide: 5dp above and
     * 5dp below the centre line.
     */
    private int barHalfHeight = arcWidth >> 1;
    private int labelGap = DensityUtils.dpToPx(12);
    private int labelHeight = DensityUtils.dpToPx(14);
    private Path path;

    public BmiDescView(Context context) {
        this(context, null);
    }

    public BmiDescView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BmiDescView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textColor = ContextCompat.getColor(context, R.color.ay);
        initPaint();
    }

    private void initPaint() {
        Typeface typeface = FontManager.getInstance().getBahnschrift();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(labelHeight);
        paint.setTextAlign(Paint.Align.CENTER);
        path = new Path();
        paint.setTypeface(typeface);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored. The view always takes the screen width less 40dp and a
        // fixed 62dp height, whatever the parent offers.
        int width = ScreenUtils.getScreenWidth(getContext()) - DensityUtils.dpToPx(40);
        int height = DensityUtils.dpToPx(62);
        setMeasuredDimension(width, height);
    }

    public void setBmi(float bmi) {
        this.bmi = bmi;
        // postInvalidate lets this be called off the UI thread. The new value is drawn on the next
        // frame.
        postInvalidate();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        //中心点坐标为半径，四阶段分割点分别为半径 1 1/2，3/2
        int centerWidth = width >> 1;
        int partWidth = centerWidth >> 1;
        // After translating, x runs from -centerWidth to +centerWidth and y=0 is the bar's centre
        // line. For example, width 1000 gives centerWidth 500 and partWidth 250, so the quarters
        // span -500..-250, -250..0, 0..250 and 250..500.
        canvas.translate(centerWidth, height >> 1);
        // Reset on every pass because the marker outline at the end of onDraw leaves the paint in
        // STROKE mode.
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(20);
        //绘制低体重矩形
        paint.setColor(0xFF6BB6DE);
        int part2 = -centerWidth;
        // The left rectangle starts at the cap's centre, so the semicircle and the rectangle join
        // edge to edge.
        int part4 = part2 + barHalfHeight;
        //第一个半圆
        RectF rectF =
                new RectF(part2, -barHalfHeight, part2 + arcWidth, barHalfHeight);
        // Sweeping 180° from 90° (bottom) through the left side draws the rounded left end.
        canvas.drawArc(rectF, 90, 180, true, paint);
        //第一个矩形
        rectF = new RectF(part4, -barHalfHeight, -partWidth, barHalfHeight);
        canvas.drawRect(rectF, paint);

        paint.setColor(0xFF00C05A);
        int part3 = -partWidth;
        rectF = new RectF(part3, -barHalfHeight, 0, barHalfHeight);
        canvas.drawRect(rectF, paint);

        paint.setColor(0xFFFCAF35);
        int part1 = partWidth;
        rectF = new RectF(0, -barHalfHeight, part1, barHalfHeight);
        canvas.drawRect(rectF, paint);

        paint.setColor(0xFFF75B5B);
        // Red stops half a cap short of the right edge, where the right semicircle takes over.
        int part0 = centerWidth - barHalfHeight;
        rectF = new RectF(part1, -barHalfHeight, part0, barHalfHeight);
        canvas.drawRect(rectF, paint);

        //第二个半圆
        rectF = new RectF(centerWidth - arcWidth, -barHalfHeight, centerWidth, barHalfHeight);
        canvas.drawArc(rectF, 270, 180, false, paint);

        //绘制阶段描述
        paint.setColor(textColor);
        for (int i = 0; i < BmiHelper.LABELS.length; i++) {
            // Label i is centred in quarter i: its left edge is (i-2)·partWidth because part2 is
            // -2·partWidth, and its right edge is (i-1)·partWidth. With partWidth 250, label 0
            // centres at -375. The label sits labelGap below the bar.
            RectF rectText = new RectF(
                    part2 + i * partWidth,
                    barHalfHeight + labelGap,
                    (i - 1) * partWidth,
                    barHalfHeight + labelGap + labelHeight);
            drawLabel(canvas, rectText.centerX(), rectText.centerY(), BmiHelper.LABELS[i]);
        }

        //绘制阶段阈值
        for (int i = 0; i < BmiHelper.THRESHOLDS.length; i++) {
            // Threshold i sits on the boundary (i-1)·partWidth, so i=0, 1 and 2 fall at -250, 0
            // and 250 when partWidth is 250, labelGap above the bar.
            drawLabel(canvas,
                    (i - 1) * partWidth,
                    -labelGap - (labelHeight >> 1),
                    BmiHelper.THRESHOLDS[i]
            );
        }

        //绘制bmi指示器
        float offsetX = BmiHelper.getBmiOffset(bmi, width);
        int bmiColor = BmiHelper.getBmiColor(bmi);
        paint.setColor(bmiColor);
        path.reset();
        // Downward-pointing pentagon: the tip is on the centre line and the 8dp-wide body spans
        // 4dp to 12dp above it.
        path.moveTo(offsetX, 0);
        path.lineTo(offsetX + DensityUtils.dpToPx(4), DensityUtils.dpToPx(-4));
        path.lineTo(offsetX + DensityUtils.dpToPx(4), DensityUtils.dpToPx(-12));
        path.lineTo(offsetX - DensityUtils.dpToPx(4), DensityUtils.dpToPx(-12));
        path.lineTo(offsetX - DensityUtils.dpToPx(4), DensityUtils.dpToPx(-4));
        path.close();
        canvas.drawPath(path, paint);
        // The same path is filled in the BMI colour, then outlined in white.
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(3);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(path, paint);
    }

    private void drawLabel(Canvas canvas, float x, float y, String content) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Moves the baseline so the glyph box is vertically centred on y: half the full height
        // minus the part below the baseline. Horizontal centring comes from Align.CENTER.
        float offset = (metrics.bottom - metrics.top) / 2 - metrics.bottom;
        float textBaseLine = y + offset;
        canvas.drawText(content, x, textBaseLine, paint);
    }
}
