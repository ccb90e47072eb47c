/*
 * Converts dp to whole pixels with the context's display metrics, rounding half away from zero.
 */
package com.soldetec.lib.common.util;

import android.content.Context;
import android.util.TypedValue;

/** dp to px conversion. */
public final class DensityUtil {

    private DensityUtil() {
    }

    public static int dpToPx(Context context, float dp) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
        // At density 1.5, 3dp is 4.5px and becomes 5, while -3dp becomes -5 because the offset
        // follows the sign.
        return (int) (px + (px >= 0 ? 0.5f : -0.5f));
    }

    public static int dpToPx(Context context, int dp) {
        return dpToPx(context, (float) dp);
    }
}
