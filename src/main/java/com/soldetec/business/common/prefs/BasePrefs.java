/*
 * Base for per-file preference stores: a subclass names its SharedPreferences file through
 * getPrefName, and the typed save and get methods use that file. The file is opened in private
 * mode from the AppHolder context on first access and cached per instance. Every save blocks on
 * commit and returns whether the write reached storage.
 */
package com.soldetec.business.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.soldetec.business.AppHolder;

public abstract class BasePrefs {
    private SharedPreferences prefs;

    protected abstract String getPrefName();

    public boolean saveString(String key, String value) {
        return getPrefs().edit().putString(key, value).commit();
    }

    public String getString(String key, String defaultValue) {
        return getPrefs().getString(key, defaultValue);
    }

    public boolean saveBoolean(String key, Boolean value) {
        return getPrefs().edit().putBoolean(key, value).commit();
    }

    public boolean getBoolean(String key, Boolean defaultValue) {
        return getPrefs().getBoolean(key, defaultValue);
    }

    public boolean saveInt(String key, int value) {
        return getPrefs().edit().putInt(key, value).commit();
    }

    public int getInt(String key, int defaultValue) {
        return getPrefs().getInt(key, defaultValue);
    }

    /**
     * getPrefName is read only on this first access, so a later change to its value has no effect
     * on this instance.
     */
    private SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = AppHolder.getContext().getSharedPreferences(getPrefName(), Context.MODE_PRIVATE);
        }
        return prefs;
    }

}
