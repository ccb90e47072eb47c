package com.soldetec.business.util;

import android.content.res.Resources;

/**
 * dp to px with the display density of the device; needs no context, so it also serves static
 * initialisers.
 */
public class DensityUtils {

    public static float dpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * Rounded to the nearest pixel.
     */
    public static int dpToPx(int dp) {
        return Math.round(dpToPx((float) dp));
    }
}
