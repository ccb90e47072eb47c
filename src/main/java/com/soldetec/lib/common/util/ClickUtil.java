package com.soldetec.lib.common.util;

import android.os.SystemClock;

/** Global guard against rapid repeated taps. */
public final class ClickUtil {

    private static final long MIN_INTERVAL_MS = 500;
    private static long lastClickTime;

    private ClickUtil() {
    }

    /** True when at least 500 ms passed since the last accepted click; an accepted click is recorded. */
    public static synchronized boolean isValidClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_INTERVAL_MS) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
