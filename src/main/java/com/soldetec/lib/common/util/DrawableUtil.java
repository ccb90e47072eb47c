package com.soldetec.lib.common.util;

import android.graphics.drawable.GradientDrawable;

/** Simple shape drawables built in code. */
public final class DrawableUtil {

    private DrawableUtil() {
    }

    /** A solid rectangle of {@code color} with corner radius {@code radiusPx}. */
    public static GradientDrawable createRoundDrawable(int color, int radiusPx) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setCornerRadius(radiusPx);
        return drawable;
    }
}
