/*
 * A text view drawn over a moving gradient. onSizeChanged builds a mirrored three-color gradient
 * six widths long. drawShimmer slides it left in proportion to elapsed time, and onDraw paints it
 * under the text and then invalidates to request the next frame.
 */
package com.soldetec.common.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class ColorfulButton extends AppCompatTextView {
    long startTime;
    Paint shaderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    int radius;
    Matrix shaderMatrix = new Matrix();
    RectF rect = new RectF();
    LinearGradient gradient;

    @Override
    protected void onDraw(Canvas canvas) {
        drawShimmer(canvas);
        super.onDraw(canvas);
        //绘制完文字后继续刷新，保证有动态效果
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w == 0 || h == 0) return;
        rect.set(0, 0, w, h);
        // MIRROR tiling makes the gradient run back and forth without a hard seam as it slides
        // past its end.
        gradient = new LinearGradient(0, 0, w * 6, 0, new int[]{0xFF5595FF,
                0xFF7948EE, 0xFFDF518A}, null, Shader.TileMode.MIRROR);
        shaderMatrix.setTranslate(0, 0);
        gradient.setLocalMatrix(shaderMatrix);
        shaderPaint.setShader(gradient);
        // Zero makes the next drawShimmer take the current time as its start, so the slide
        // restarts after a resize.
        startTime = 0;
    }

    private void drawShimmer(Canvas canvas) {
        if (gradient == null) return;
        if (startTime == 0) startTime = SystemClock.elapsedRealtime();
        long interval = 500;//ms
        long curTime = SystemClock.elapsedRealtime();
        long timeOffset = curTime - startTime;
        // The gradient moves two view widths every 500 ms; e.g. width 200 after 250 ms gives moveX
        // 200.
        int moveX = (int) ((timeOffset / (float) interval) * (2 * getWidth()));
        shaderMatrix.setTranslate(-moveX, 0);
        gradient.setLocalMatrix(shaderMatrix);
        canvas.drawRoundRect(rect, radius, radius, shaderPaint);
    }

    protected ColorfulButton() {
        super(null);
    }

    public ColorfulButton(Context context) {
        super(context);
    }

    public ColorfulButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
