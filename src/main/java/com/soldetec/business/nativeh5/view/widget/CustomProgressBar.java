/*
 * Horizontal progress bar drawn as a rounded rectangle with an optional border. The track and the
 * filled part each come from a bitmap resource or, when no bitmap is available, a solid color.
 * Styled attributes are read once in the constructor and the bitmaps decoded. onMeasure scales the
 * bitmaps to the first non-zero measured size, and onDraw paints the track, the filled part and
 * the border in that order. setProgress turns the value into a ratio of maxProgress, capped at 1,
 * and requests a redraw; this is also the setter an ObjectAnimator on "progress" drives.
 */
package com.soldetec.business.nativeh5.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.soldetec.wanduoduo.R;

/**
 * 自定义的实心Progressbar，Progressbar增加了圆角和边框配置
 *
 */
public class CustomProgressBar extends View {

    private float cornerRadius;
    private float borderWidth;

    private int borderColor;
    private int progressColor;
    private int fillColor;

    private int fillResId;
    private int progressResId;

    private Paint paint;
    private Path path;
    private RectF bounds;
    private RectF drawRect;

    private Bitmap fillBitmap;
    private Bitmap progressBitmap;

    /**
     * Both stay zero until the first measure, which onMeasure uses as its signal to size bounds
     * and bitmaps once.
     */
    private int measuredHeight, measuredWidth;

    /**
     * progress divided by maxProgress, capped at 1. Only setProgress writes it, so the bar draws
     * empty until the first call.
     */
    private float progressRatio;

    //max this progress
    private float maxProgress = 100;

    private float progress;

    public CustomProgressBar(Context context) {
        this(context, null);
    }

    public CustomProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Each numeric index is a position in the CustomProgressBar styleable array, so reordering
        // the attributes in its declaration changes which value lands in each field.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomProgressBar);
        cornerRadius = typedArray.getDimension(4, 5.0F);
        borderWidth = typedArray.getDimension(6, 0);
        borderColor = typedArray.getColor(5, Color.parseColor("#DFDFDF"));
        progressColor = typedArray.getColor(2, Color.parseColor("#666666"));
        fillColor = typedArray.getColor(1, Color.parseColor("#DFDFDF"));

        fillResId = typedArray.getResourceId(0, Color.parseColor("#DFDFDF"));
        progressResId = typedArray.getResourceId(3, Color.parseColor("#666666"));
        typedArray.recycle();

        initResources(context);
    }

    private void initResources(Context context) {
        path  = new Path();

        paint = new Paint();
        paint.setAntiAlias(true);

        // A null result from decoding sends onDraw to the fillColor or progressColor path for that
        // layer.
        fillBitmap = BitmapFactory.decodeResource(context.getResources(), fillResId);
        progressBitmap = BitmapFactory.decodeResource(context.getResources(), progressResId);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // If the first measure reports 0x0 this runs again later. After a non-zero size is
        // captured, later resizes keep the old bounds and bitmap sizes.
        if (measuredHeight == 0 && measuredWidth == 0) {
            measuredHeight = getMeasuredHeight();
            measuredWidth = getMeasuredWidth();

            bounds = new RectF(0, 0, measuredWidth, measuredHeight);

            if (progressBitmap != null) {
                // The scaled copy replaces the field, and filtering is off. Because the bitmap now
                // has the view's exact size, onDraw can use view coordinates as source
                // coordinates.
                progressBitmap = Bitmap.createScaledBitmap(progressBitmap, measuredWidth, measuredHeight, false);
            }

            if (fillBitmap != null) {
                fillBitmap = Bitmap.createScaledBitmap(fillBitmap, measuredWidth, measuredHeight, false);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Cached on the first draw from bounds, which onMeasure must already have set. With a
        // border it is inset by the full width: a 200x20 view with border 2 gives 2,2,198,18.
        if (drawRect == null) {
            if (borderWidth > 0) {
                drawRect = new RectF(bounds.left + borderWidth, bounds.top + borderWidth,
                        bounds.right - borderWidth, bounds.bottom - borderWidth);
            } else {
                drawRect = bounds;
            }
        }

        // 绘制底色
        if (fillBitmap != null) {
            // 第一步：绘制形状用于遮罩
            paint.setStyle(Paint.Style.FILL);
            // The rounded shape is drawn first. The bitmap is then drawn with SRC_IN so that it
            // keeps only that shape's outline.
            canvas.drawRoundRect(drawRect, cornerRadius, cornerRadius, paint);

            // 第二步：设定图形混合模式
            PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
            paint.setXfermode(xfermode);

            // 第三步：绘制bitmap
            Rect bitmapRect = new Rect((int) drawRect.left, (int) drawRect.top, (int) drawRect.right, (int) drawRect.bottom);
            canvas.drawBitmap(fillBitmap, bitmapRect, drawRect, paint);

            // 第四步：取消直接模式。
            paint.setXfermode(null);
        } else {
            paint.setColor(fillColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(drawRect, cornerRadius, cornerRadius, paint);
        }

        // Reset so the progress and border passes draw with normal blending.
        paint.setXfermode(null);

        // 绘制进度条
        float progressWidth = drawRect.width() * (1 - progressRatio);
        RectF progressRect = new RectF(drawRect.left, drawRect.top, drawRect.right - progressWidth, drawRect.bottom);

        if (progressBitmap != null) {
            // 第一步：绘制形状用于遮罩
            int layerId = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);

            paint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, paint);
            // 第二步：设定图形混合模式
            PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
            paint.setXfermode(xfermode);
            // 第三步：绘制bitmap
            Rect bitmapRect = new Rect((int) drawRect.left, (int) drawRect.top, (int) drawRect.right, (int) drawRect.bottom);
            // The bitmap is shifted left by the unfilled width so its right edge stays at the end
            // of the filled part. As progress grows, the image slides in rather than stretching.
            RectF bitmapDrawRect = new RectF(drawRect.left - progressWidth, drawRect.top, drawRect.right - progressWidth, drawRect.bottom);
            canvas.drawBitmap(progressBitmap, bitmapRect, bitmapDrawRect, paint);
            // 第四步：取消直接模式。
            paint.setXfermode(null);
            // 第五步：复原layer
            canvas.restoreToCount(layerId);
        } else {
            paint.setColor(progressColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, paint);
        }

        // 绘制边框
        if (borderWidth > 0) {
            paint.setColor(borderColor);
            paint.setStrokeWidth(borderWidth);
            paint.setStyle(Paint.Style.STROKE);
            // A stroke is centred on its path, so insetting by half the width keeps the whole
            // border inside the view: border 2 on a 200x20 view gives 1,1,199,19.
            RectF borderRect = new RectF(bounds.left + borderWidth / 2, bounds.top + borderWidth / 2,
                    bounds.right - borderWidth / 2, bounds.bottom - borderWidth / 2);
            canvas.drawRoundRect(borderRect, cornerRadius, cornerRadius, paint);
        }
    }

    /**
     * Affects only later setProgress calls; the current ratio is not recomputed.
     */
    public void setProgressMax(float maxProgress) {
        this.maxProgress = maxProgress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        // When maxProgress is zero or negative, the value is stored but the ratio and drawing stay
        // as they were, which avoids dividing by zero.
        if(maxProgress <= 0) return;
        progressRatio = this.progress / (1f * maxProgress);
        // Only the top end is capped: 150 of 100 draws a full bar.
        progressRatio = (progressRatio > 1f) ? 1 : progressRatio;
        // postInvalidate lets this be called from any thread.
        postInvalidate();
    }

    public float getProgress() {
        return this.progress;
    }
}
