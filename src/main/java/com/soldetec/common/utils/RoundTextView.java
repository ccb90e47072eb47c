/*
 * A text view with configurable rounded corners and a stroke, all handled by a RoundCornerHelper
 * behind the RoundCornerDelegate interface. The constructors chain down to the three-argument
 * form, which passes textViewStyle so normal text styling still applies before the delegate reads
 * the attributes. Sizes are forwarded on each change, and every setter only forwards to the
 * delegate.
 */
package com.soldetec.common.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatTextView;

public class RoundTextView extends AppCompatTextView {

    /**
     * Field initializers run before the constructor body, so the delegate exists when init is
     * called.
     */
    private final RoundCornerDelegate delegate = new RoundCornerHelper();

    public RoundTextView(Context context) {
        this(context, null);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        // textViewStyle as the default style keeps standard TextView theming for views inflated
        // from XML.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public RoundTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        delegate.init(context, attrs, this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        delegate.onSizeChanged(w, h);
    }

    @Override
    public void draw(Canvas canvas) {
        // beginClip runs before super.draw so that whatever it prepares on the canvas applies to
        // the text. delegate.draw runs afterwards, so its output lies on top and can respond to
        // the current drawable state.
        delegate.beginClip(canvas);
        super.draw(canvas);
        delegate.draw(canvas, getDrawableState());
    }

    public void setRadius(float radius) {
        delegate.setRadius(radius);
    }

    public void setRadiusLeft(float radius) {
        delegate.setLeftRadius(radius);
    }

    public void setRadiusRight(float radius) {
        delegate.setRightRadius(radius);
    }

    public void setRadiusTop(float radius) {
        delegate.setTopRadius(radius);
    }

    public void setRadiusBottom(float radius) {
        delegate.setBottomRadius(radius);
    }

    public void setRadiusTopLeft(float radius) {
        delegate.setTopLeftRadius(radius);
    }

    public void setRadiusTopRight(float radius) {
        delegate.setTopRightRadius(radius);
    }

    public void setRadiusBottomLeft(float radius) {
        delegate.setBottomLeftRadius(radius);
    }

    public void setRadiusBottomRight(float radius) {
        delegate.setBottomRightRadius(radius);
    }

    public void setStrokeWidth(float width) {
        delegate.setStrokeWidth(width);
    }

    public void setStrokeColor(@ColorInt int color) {
        delegate.setStrokeColor(color);
    }

}
