package com.soldetec.lib.common.util;

import android.app.Activity;
import android.view.WindowManager;

/** Soft-input mode of a window. */
public final class KeyboardUtils {

    private KeyboardUtils() {
    }

    /**
     * Sets how the window reacts to the soft keyboard: {@code pan} true pans the content,
     * false resizes it so the focused input stays visible above the keyboard.
     */
    public static void setKeyboardAdjust(Activity activity, boolean pan) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        activity.getWindow().setSoftInputMode(pan
                ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}
