/*
 * Rounds a host View's corners by drawing its content into an offscreen layer and then erasing
 * everything outside a rounded rectangle, with an optional stroke drawn on top. init reads the
 * RoundCorner XML attributes, and onSizeChanged turns them into the rectangles and radius arrays
 * used for drawing. On each frame beginClip must run before the content and draw after it, because
 * draw calls canvas.restore() to pop the layer beginClip saved. The setters take dp and re-run
 * onSizeChanged with the stored size.
 */
package com.soldetec.common.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.soldetec.business.util.DensityUtils;
import com.soldetec.wanduoduo.R;

/**
 * 圆角绘制 helper：通过图层混合裁剪出圆角，并可绘制描边。
 */
public class RoundCornerHelper implements RoundCornerDelegate {

    /**
     * Corner radii in pixels, measured to the view's outer edge; updateRadii subtracts the stroke
     * width from them.
     */
    private float topLeftRadius, topRightRadius, bottomLeftRadius, bottomRightRadius;
    private int width, height;
    private View view;
    /**
     * layerRect covers the whole view; strokeRect is inset by half the stroke so a centred stroke
     * stays inside it.
     */
    private RectF strokeRect, layerRect;
    private RectF contentRect;
    private Path roundPath;
    private Path invertPath;
    private Context context;
    /**
     * Eight values for Path.addRoundRect, as x/y pairs for top-left, top-right, bottom-right and
     * bottom-left. radii shapes the content mask and strokeRadii the stroke outline.
     */
    private float[] radii;
    private float[] strokeRadii;
    private Paint paint;
    private Xfermode xfermode;
    private boolean useLayerForClip;

    private float strokeWidth;
    private int strokeColor;
    private ColorStateList strokeColors;
    /**
     * When true, onSizeChanged sets all four radii to half the shorter side.
     */
    private boolean circle;

    @Override
    public void init(Context context, AttributeSet attrs, View view) {
        // A ViewGroup without a background normally skips its own drawing, and a fully transparent
        // colour gives it one without changing how it looks.
        if (view instanceof ViewGroup && view.getBackground() == null) {
            view.setBackgroundColor(Color.parseColor("#00000000"));
        }

        this.context = context;
        this.view = view;
        this.radii = new float[8];
        this.strokeRadii = new float[8];
        this.paint = new Paint();
        this.contentRect = new RectF();
        this.strokeRect = new RectF();
        this.layerRect = new RectF();
        this.roundPath = new Path();
        this.invertPath = new Path();
        this.xfermode = new PorterDuffXfermode(
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PorterDuff.Mode.DST_OUT : PorterDuff.Mode.DST_IN);
        this.strokeColor = Color.WHITE;

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundCorner);
        if (typedArray != null) {
            float radius = typedArray.getDimension(R.styleable.RoundCorner_rcRadius, 0);
            // Each corner takes its own attribute if set. Otherwise it uses the top or bottom
            // radius when that is above 0, and otherwise the left or right radius; rcRadius is the
            // default for all of these. With only rcLeftRadius=4px set, both left corners get 4
            // and both right corners 0. Adding rcRadius=8 makes top and bottom 8, which then wins
            // over the left value.
            float leftRadius = typedArray.getDimension(R.styleable.RoundCorner_rcLeftRadius, radius);
            float rightRadius = typedArray.getDimension(R.styleable.RoundCorner_rcRightRadius, radius);

            float topRadius = typedArray.getDimension(R.styleable.RoundCorner_rcTopRadius, radius);
            float bottomRadius = typedArray.getDimension(R.styleable.RoundCorner_rcBottomRadius, radius);

            this.topLeftRadius = typedArray.getDimension(R.styleable.RoundCorner_rcTopLeftRadius,
                    topRadius > 0 ? topRadius : leftRadius);

            this.topRightRadius = typedArray.getDimension(R.styleable.RoundCorner_rcTopRightRadius,
                    topRadius > 0 ? topRadius : rightRadius);

            this.bottomLeftRadius = typedArray.getDimension(R.styleable.RoundCorner_rcBottomLeftRadius,
                    bottomRadius > 0 ? bottomRadius : leftRadius);

            this.bottomRightRadius = typedArray.getDimension(R.styleable.RoundCorner_rcBottomRightRadius,
                    bottomRadius > 0 ? bottomRadius : rightRadius);

            this.strokeWidth = typedArray.getDimension(R.styleable.RoundCorner_rcStrokeWidth, 0);
            this.strokeColor = typedArray.getColor(R.styleable.RoundCorner_rcStrokeColor, this.strokeColor);
            // This reads the same attribute as strokeColor. It is null when the attribute is
            // absent and is used only when stateful.
            this.strokeColors = typedArray.getColorStateList(R.styleable.RoundCorner_rcStrokeColor);

            useLayerForClip = typedArray.getBoolean(R.styleable.RoundCorner_rcMaskLayer, false);

            if (useLayerForClip && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && view instanceof ViewGroup) {
                view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }

            typedArray.recycle();
        }
    }

    @Override
    public void onSizeChanged(int w, int h) {
        this.width = w;
        this.height = h;

        if (circle) {
            float min = Math.min(h, w);
            // Example: w=100, h=60 gives every corner a radius of 30.
            float rd = min * 1.0f / 2;
            topLeftRadius = rd;
            topRightRadius = rd;
            bottomRightRadius = rd;
            bottomLeftRadius = rd;
        }

        // This must follow the circle override so that the arrays pick up the new radii.
        updateRadii();

        if (contentRect != null) {
            // With w=100, h=60 and strokeWidth=4, contentRect is (4,4,96,56), strokeRect
            // (2,2,98,58) and layerRect (0,0,100,60).
            contentRect.set(strokeWidth, strokeWidth, w - strokeWidth, h - strokeWidth);
        }
        if (strokeRect != null) {
            strokeRect.set(strokeWidth / 2, strokeWidth / 2, w - strokeWidth / 2, h - strokeWidth / 2);
        }
        if (layerRect != null) {
            layerRect.set(0, 0, w, h);
        }
    }

    @Override
    public void beginClip(Canvas canvas) {
        RectF bound;

        if (useLayerForClip && Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            bound = layerRect;
        } else {
            // Drawing outside contentRect, in the stroke band, is discarded when the layer is
            // restored.
            bound = contentRect;
        }
        // The matching restore happens in draw; without that call the layer stays on the canvas
        // stack.
        canvas.saveLayer(bound, null, Canvas.ALL_SAVE_FLAG);
    }

    @Override
    public void draw(Canvas canvas, int[] drawableState) {
        // The paint is shared with the stroke pass, so it is reset every frame.
        paint.reset();
        roundPath.reset();

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setXfermode(xfermode);

        roundPath.addRoundRect(contentRect, radii, Path.Direction.CCW);
        // invertPath is the view rectangle minus the rounded rect. Painting it with DST_OUT clears
        // the content's corners and leaves the inside untouched. Older versions instead paint the
        // rounded rect with DST_IN, which keeps the destination only where the source covers it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            invertPath.reset();
            invertPath.addRect(layerRect, Path.Direction.CCW);
            invertPath.op(roundPath, Path.Op.DIFFERENCE);
            canvas.drawPath(invertPath, paint);
        } else {
            canvas.drawPath(roundPath, paint);
        }
        paint.setXfermode(null);

        // This composites the masked layer onto the canvas; the stroke comes after, so the mask
        // cannot clip it.
        canvas.restore();

        if (strokeWidth > 0) {
            if (strokeColors != null && strokeColors.isStateful()) {
                // A stateful list replaces strokeColor for the current state, including any value
                // from setStrokeColor.
                strokeColor = strokeColors.getColorForState(drawableState, strokeColors.getDefaultColor());
            }

            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(strokeColor);

            roundPath.reset();
            roundPath.addRoundRect(strokeRect, strokeRadii, Path.Direction.CCW);
            canvas.drawPath(roundPath, paint);
        }
    }

    @Override
    public void setRadius(float radius) {
        // A null context means init has not run; every setter except setStrokeColor follows this
        // pattern.
        if (context == null)
            return;
        // Setters convert dp to pixels, whereas XML values arrive as pixels from getDimension.
        // Re-running onSizeChanged refreshes the radii and rects before the redraw.
        float dpToPx = DensityUtils.dpToPx(radius);
        this.topLeftRadius = dpToPx;
        this.topRightRadius = dpToPx;
        this.bottomLeftRadius = dpToPx;
        this.bottomRightRadius = dpToPx;

        if (this.view != null) {
            onSizeChanged(width, height);
            this.view.invalidate();
        }
    }

    @Override
    public void setLeftRadius(float radius) {
        if (context == null)
            return;

        float dpToPx = DensityUtils.dpToPx(radius);
        this.topLeftRadius = dpToPx;
        this.bottomLeftRadius = dpToPx;

        if (this.view != null) {
            onSizeChanged(width, height);
            this.view.invalidate();
        }
    }

    @Override
    public void setRightRadius(float radius) {
        if (context == null)
            return;

        float dpToPx = DensityUtils.dpToPx(radius);
        this.topRightRadius = dpToPx;
        this.bottomRightRadius = dpToPx;

        if (this.view != null) {
            onSizeChanged(width, height);
            this.view.invalidate();
        }
    }

    @Override
    public void setTopRadius(float radius) {
        if (context == null)
            return;
        float dpToPx = DensityUtils.dpToPx(radius);
        this.topLeftRadius = dpToPx;
        this.topRightRadius = dpToPx;

        if (this.view != null) {
            onSizeChanged(width, height);
            this.view.invalidate();
        }
    }

    @Override
    public void setBottomRadius(float radius) {
        if (context == null)
            return;
        float dpToPx = DensityUtils.dpToPx(radius);
        this.bottomLeftRadius = dpToPx;
        this.bottomRightRadius = dpToPx;

        if (this.view != null) {
            onSizeChanged(width, height);
            this.view.invalidate();
        }
    }

    @Override
    public void setTopLeftRadius(float radius) {
        if (context == null)
            return;
        float dpToPx = DensityUtils.dpToPx(radius);
        this.topLeftRadius = dpToPx;
        if (this.view != null) {
            onSizeChanged(width, height);
            this.view.invalidate();
        }
    }

    @Override
    public void setTopRightRadius(float radius) {
        if (context == null)
            return;

        float dpToPx = DensityUtils.dpToPx(radius);
        this.topRightRadius = dpToPx;
        if (this.view != null) {
            onSizeChanged(width, height);
            this.view.invalidate();
        }
    }

    @Override
    public void setBottomLeftRadius(float radius) {
        if (context == null)
            return;

        float dpToPx = DensityUtils.dpToPx(radius);
        this.bottomLeftRadius = dpToPx;
        if (this.view != null) {
            onSizeChanged(width, height);
            this.view.invalidate();
        }
    }

    @Override
    public void setBottomRightRadius(float radius) {
        if (context == null)
            return;

        float dpToPx = DensityUtils.dpToPx(radius);
        this.bottomRightRadius = dpToPx;
        if (this.view != null) {
            onSizeChanged(width, height);
            this.view.invalidate();
        }
    }

    @Override
    public void setStrokeWidth(float width) {
        if (context == null)
            return;
        // A new width moves contentRect and strokeRect and shrinks every radius.
        this.strokeWidth = DensityUtils.dpToPx(width);
        if (this.view != null) {
            onSizeChanged(this.width, height);
            this.view.invalidate();
        }
    }

    @Override
    public void setStrokeColor(int color) {
        // Takes a colour int with no context check or unit conversion.
        this.strokeColor = color;
        if (this.view != null) {
            onSizeChanged(width, height);
            this.view.invalidate();
        }
    }

    private void updateRadii() {
        // Example: a 20px corner with a 4px stroke gives 16 here and 18 below, because the
        // stroke's centre line sits 2px in.
        radii[0] = radii[1] = topLeftRadius - strokeWidth;
        radii[2] = radii[3] = topRightRadius - strokeWidth;
        radii[4] = radii[5] = bottomRightRadius - strokeWidth;
        radii[6] = radii[7] = bottomLeftRadius - strokeWidth;

        strokeRadii[0] = strokeRadii[1] = topLeftRadius - strokeWidth / 2;
        strokeRadii[2] = strokeRadii[3] = topRightRadius - strokeWidth / 2;
        strokeRadii[4] = strokeRadii[5] = bottomRightRadius - strokeWidth / 2;
        strokeRadii[6] = strokeRadii[7] = bottomLeftRadius - strokeWidth / 2;
    }
}
