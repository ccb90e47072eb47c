package com.soldetec.lib.common.util;

import android.os.Handler;
import android.os.Looper;

/** The process-wide main-thread Handler. */
public final class MainHandler {

    private static volatile Handler handler;

    private MainHandler() {
    }

    public static Handler getInstance() {
        if (handler == null) {
            synchronized (MainHandler.class) {
                if (handler == null) {
                    handler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return handler;
    }

    /** Runs {@code task} on the main thread (queued, also when already on it). */
    public static void post(Runnable task) {
        if (task != null) {
            getInstance().post(task);
        }
    }
}
