package com.soldetec.business.util;

import android.util.Log;

/**
 * Debug logging; long messages are split so logcat does not cut them off.
 */
public class LogUtils {

    private static final int MAX_CHUNK = 3000;

    public static void debug(String tag, String msg) {
        if (msg == null) {
            Log.d(tag, "null");
            return;
        }
        for (int start = 0; start < msg.length(); start += MAX_CHUNK) {
            Log.d(tag, msg.substring(start, Math.min(msg.length(), start + MAX_CHUNK)));
        }
    }
}
