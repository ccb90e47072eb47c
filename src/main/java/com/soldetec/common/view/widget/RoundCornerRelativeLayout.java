/*
 * Clips a RelativeLayout and its children to a rounded rectangle whose radius comes from the
 * rcrlCornerRadius attribute, 0 when unset. On Lollipop and later it clips to the view outline,
 * which onSizeChanged rebuilds as a rounded rect of the new size. On older versions it keeps a
 * Path of the same shape and clips the canvas to it around child drawing in dispatchDraw.
 */
package com.soldetec.common.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.RelativeLayout;

import com.soldetec.wanduoduo.R;

public class RoundCornerRelativeLayout extends RelativeLayout {

    /**
     * Created only below Lollipop, and used only on that branch.
     */
    Path clipPath;
    /**
     * Radius in pixels, read once in the constructor.
     */
    float cornerRadius;

    public RoundCornerRelativeLayout(Context context) {
        this(context, null);
    }

    public RoundCornerRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RoundCornerRelativeLayout, defStyle, 0);
        cornerRadius = a.getDimension(R.styleable.RoundCornerRelativeLayout_rcrlCornerRadius, 0);
        a.recycle();

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            setClipToOutline(true);
        } else {
            clipPath = new Path();
        }
    }

    @Override
    protected void onSizeChanged(final int width, final int height, int oldw, int oldh) {
        super.onSizeChanged(width, height, oldw, oldh);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // The width and height are captured by the provider, so a new provider is set on every
            // size change.
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, width, height, cornerRadius);
                }
            });
        } else {
            this.clipPath.reset();
            this.clipPath.addRoundRect(new RectF(0, 0, width, height), cornerRadius, cornerRadius, Path.Direction.CW);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            super.dispatchDraw(canvas);
        } else {
            // save and restore limit the clip to child drawing; the layout's own background is
            // drawn before dispatchDraw and is not clipped on this branch.
            canvas.save();
            canvas.clipPath(clipPath);
            super.dispatchDraw(canvas);
            canvas.restore();
        }
    }
}
