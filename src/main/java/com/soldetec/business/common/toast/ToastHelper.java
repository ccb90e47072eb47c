/*
 * Shows the sharp or oval CustomToast on the main thread. A call made on the main thread shows the
 * toast at once, and a call from any other thread is posted to a Handler bound to the main looper.
 * The show step catches and prints any exception, so a failed toast does not propagate.
 */
package com.soldetec.business.common.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ToastHelper {

    /**
     * Bound to the main looper when the class loads, so it can be used from any thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void showOvalToast(Context context, String message, int duration) {
        if(isOnMainThread()) {
            showOvalNow(context, message, duration);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showOvalNow(context, message, duration);
                }
            });
        }
    }

    public static void showSharpToast(Context context, String message, int duration) {
        if(isOnMainThread()) {
            showSharpNow(context, message, duration);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showSharpNow(context, message, duration);
                }
            });
        }
    }


    private static void showOvalNow(Context context, String message, int duration) {
        try {
            CustomToast customToast = CustomToast.makeOvalToast(context, message, duration);
            customToast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void showSharpNow(Context context, String message, int duration) {
        try {
            CustomToast customToast = CustomToast.makeSharpToast(context, message, duration);
            customToast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares loopers; a thread without a looper gets null from myLooper and counts as off the
     * main thread.
     */
    private static boolean isOnMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }
}
