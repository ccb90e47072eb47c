package com.soldetec.lib.common.utils;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.View;

import java.lang.reflect.Method;

/** ROM detection and whole-view display styles. */
public final class UiUtils {

    private static Boolean miui;

    private UiUtils() {
    }

    /** True on Xiaomi's MIUI (the ROM sets ro.miui.ui.version.name); the answer is cached. */
    public static synchronized boolean isMiui() {
        if (miui == null) {
            String name = systemProperty("ro.miui.ui.version.name");
            miui = name != null && !name.isEmpty();
        }
        return miui;
    }

    private static String systemProperty(String key) {
        try {
            Class<?> sp = Class.forName("android.os.SystemProperties");
            Method get = sp.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, "");
        } catch (Exception e) {
            return null;
        }
    }

    /** Memorial-day mourning style: renders {@code view} and its children in grey scale. */
    public static void applyMemorialDayStyle(View view) {
        if (view == null) {
            return;
        }
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0f);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        view.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
    }
}
