/*
 * Puts one private SharedPreferences file behind a lazily created singleton with typed get, put
 * and remove calls. Each call looks the file up again through sp(), so an instance created before
 * XMGlobal.preInit starts working as soon as a context is available, without being rebuilt.
 */
package com.xm.xmcommon.business.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.xm.xmcommon.base.XMGlobal;

/**
 * The library's own SharedPreferences file ("xm_common_sp"). It needs the context from
 * XMGlobal.preInit: before that, reads return the default and writes are dropped.
 */
public class XMCommonSpManager {
    private static final String SP_NAME = "xm_common_sp";
    /**
     * volatile makes the unlocked read in getInstance see a fully built instance.
     */
    private static volatile XMCommonSpManager sInstance;

    private XMCommonSpManager() {
    }

    public static XMCommonSpManager getInstance() {
        // The second null check inside the lock keeps two threads that both saw null from creating
        // two instances.
        if (sInstance == null) {
            synchronized (XMCommonSpManager.class) {
                if (sInstance == null) {
                    sInstance = new XMCommonSpManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns null, not an exception, when XMGlobal has no context yet. Every caller checks for
     * that null first.
     */
    private SharedPreferences sp() {
        Context context = XMGlobal.getContext();
        return context == null ? null : context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        SharedPreferences sp = sp();
        return sp == null ? defValue : sp.getString(key, defValue);
    }

    public void putString(String key, String value) {
        SharedPreferences sp = sp();
        if (sp != null) {
            // apply() saves asynchronously and reports no result, so a failed disk write goes
            // unnoticed. A read that follows at once still sees the new value in memory.
            sp.edit().putString(key, value).apply();
        }
    }

    public boolean getBoolean(String key, boolean defValue) {
        SharedPreferences sp = sp();
        return sp == null ? defValue : sp.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences sp = sp();
        if (sp != null) {
            sp.edit().putBoolean(key, value).apply();
        }
    }

    public long getLong(String key, long defValue) {
        SharedPreferences sp = sp();
        return sp == null ? defValue : sp.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        SharedPreferences sp = sp();
        if (sp != null) {
            sp.edit().putLong(key, value).apply();
        }
    }

    /**
     * Like the put methods, this does nothing before a context exists, so the key stays when
     * preInit comes later.
     */
    public void remove(String key) {
        SharedPreferences sp = sp();
        if (sp != null) {
            sp.edit().remove(key).apply();
        }
    }
}
