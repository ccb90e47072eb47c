/*
 * Stores typed values in one app-wide SharedPreferences file, "duoduoyd", opened in private mode.
 * Every call goes through getPrefs, which opens that file from the AppHolder context on first use
 * and keeps it in a static field. The Async setters queue the write with apply and return at once,
 * while the other setters block on commit.
 */
package com.soldetec.business.common.globalprefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.soldetec.business.AppHolder;

public class GlobalPrefs {
    private static SharedPreferences prefs;

    public static void putBooleanAsync(String key, Boolean value) {
        getPrefs().edit().putBoolean(key, value).apply();
    }


    public static void putBoolean(String key, Boolean value) {
        getPrefs().edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(String key, Boolean defaultValue) {
        return getPrefs().getBoolean(key, defaultValue);
    }

    /**
     * Unlike the other blocking setters, passes on commit's result, which is false when the write
     * did not reach storage.
     */
    public static boolean putString(String key, String value) {
        return getPrefs().edit().putString(key, value).commit();
    }

    public static void putStringAsync(String key, String value) {
        getPrefs().edit().putString(key, value).apply();
    }

    public static String getString(String key, String defaultValue) {
        return getPrefs().getString(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        getPrefs().edit().putInt(key, value).commit();
    }

    public static int getInt(String key, int defaultValue) {
        return getPrefs().getInt(key, defaultValue);
    }

    public static void putLong(String key, long value) {
        getPrefs().edit().putLong(key, value).commit();
    }

    public static long getLong(String key, long defaultValue) {
        return getPrefs().getLong(key, defaultValue);
    }

    /**
     * Opened lazily, so AppHolder must already hold a context before the first read or write.
     */
    private static SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = AppHolder.getContext().getSharedPreferences("duoduoyd", Context.MODE_PRIVATE);
        }
        return prefs;
    }
}
