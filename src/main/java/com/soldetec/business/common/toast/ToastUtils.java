/*
 * Static shortcuts that show toasts using the application context from AppHolder. Plain text and
 * string resources go to the sharp toast, which is long by default or uses a given duration, and
 * showResToastShort shows a short oval toast. Resource ids are turned into text through
 * ResourceUtils before the toast is shown.
 */
package com.soldetec.business.common.toast;

import android.widget.Toast;

import com.soldetec.business.AppHolder;
import com.soldetec.business.util.ResourceUtils;

/**
 * toast工具类
 */
public class ToastUtils {

    public static void showToast(String message) {
        ToastHelper.showSharpToast(AppHolder.getContext(), message, Toast.LENGTH_LONG);
    }

    public static void showResToast(int messageId) {
        String message = ResourceUtils.getString(messageId);
        ToastHelper.showSharpToast(AppHolder.getContext(), message, Toast.LENGTH_LONG);
    }

    public static void showResToastDuration(int messageId, int duration) {
        String message = ResourceUtils.getString(messageId);
        ToastHelper.showSharpToast(AppHolder.getContext(), message, duration);
    }

    public static void showResToastShort(int messageId) {
        String message = ResourceUtils.getString(messageId);
        ToastHelper.showOvalToast(AppHolder.getContext(), message, Toast.LENGTH_SHORT);
    }
}
