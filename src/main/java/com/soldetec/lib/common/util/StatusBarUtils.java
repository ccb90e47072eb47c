package com.soldetec.lib.common.util;

import android.os.Build;
import android.view.View;
import android.view.Window;

/** Status and navigation bar icon style. */
public final class StatusBarUtils {

    private StatusBarUtils() {
    }

    /**
     * {@code lightStatusBar}/{@code lightNavBar} true means the bar background is light, so its
     * icons are drawn dark.
     */
    @SuppressWarnings("deprecation")
    public static void setStatusBarStyle(Window window, boolean lightStatusBar, boolean lightNavBar) {
        if (window == null) {
            return;
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        flags = lightStatusBar
                ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            flags = lightNavBar
                    ? flags | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
