package com.xm.xmcommon.business.mdid;

import android.content.Context;

/**
 * Entry of the device-identifier (OAID) helper. initEntry runs from Application.attachBaseContext,
 * before anything else of the library, and keeps the context the later OAID fetch uses.
 * No OAID provider is part of this build (Android itself offers none), so a fetch finds no id and
 * returns "", which is what callers get on devices without one.
 */
public class XMJLibraryHelper {
    private static Context sContext;

    public static void initEntry(Context base) {
        if (base == null) {
            return;
        }
        Context app = base.getApplicationContext();
        sContext = app != null ? app : base;
    }

    public static boolean isEntryInited() {
        return sContext != null;
    }

    /**
     * Runs the fetch (blocking; call off the main thread). "" when no id is available or the
     * entry was not initialised.
     */
    public static String fetchOaid() {
        return "";
    }
}
