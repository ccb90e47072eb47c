/*
 * Keeps static process-wide references to the application and its context plus an init flag; all
 * start null or false until a setter runs, and BaseApplication sets the first two only in the main
 * process.
 */
package com.soldetec.business;

import android.app.Application;
import android.content.Context;

/**
 * application 管理
 */

public class AppHolder {

    private static Application application;
    private static Context context;
    private static boolean inited = false;

    public static Application getApplication() {
        return application;
    }

    public static void setApplication(Application application) {
        AppHolder.application = application;
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        AppHolder.context = context;
    }

    public static boolean isInited() {
        return inited;
    }

    public static void setInited(boolean inited) {
        AppHolder.inited = inited;
    }
}
