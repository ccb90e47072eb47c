package com.soldetec.business.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.soldetec.business.AppHolder;

/**
 * Reads app resources through the application context, for code that has no context at hand.
 */
public class ResourceUtils {

    private static Context context() {
        return AppHolder.getContext();
    }

    public static String getString(int resId) {
        return context().getString(resId);
    }

    /**
     * The string resource is a format; {@code args} fill its placeholders.
     */
    public static String getFormattedString(int resId, Object... args) {
        return context().getString(resId, args);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(context(), resId);
    }

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(context(), resId);
    }
}
