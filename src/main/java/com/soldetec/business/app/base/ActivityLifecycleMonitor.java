package com.soldetec.business.app.base;

import android.app.Activity;
import android.app.Application;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registers one {@link ActivityLifecycleListener} with the application and hands every activity
 * resume and pause to the callbacks added here.
 */
public class ActivityLifecycleMonitor {

    /**
     * Told about every activity of the app, whichever class it is.
     */
    public interface ActivityLifecycleCallback {
        void onActivityResumed(Activity activity);

        void onActivityPaused(Activity activity);
    }

    private static final List<ActivityLifecycleCallback> callbacks = new CopyOnWriteArrayList<>();
    private static final ActivityLifecycleListener listener = new ActivityLifecycleListener();
    private static Application registeredApp;

    /**
     * Safe to call more than once: the listener is registered once per application.
     */
    public static synchronized void register(Application app) {
        if (app == null || app == registeredApp) {
            return;
        }
        if (registeredApp != null) {
            registeredApp.unregisterActivityLifecycleCallbacks(listener);
        }
        ActivityLifecycleListener.reset();
        app.registerActivityLifecycleCallbacks(listener);
        registeredApp = app;
    }

    /**
     * A callback that is already added is not added again.
     */
    public static void addCallback(ActivityLifecycleCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    static void dispatchResumed(Activity activity) {
        for (ActivityLifecycleCallback callback : callbacks) {
            callback.onActivityResumed(activity);
        }
    }

    static void dispatchPaused(Activity activity) {
        for (ActivityLifecycleCallback callback : callbacks) {
            callback.onActivityPaused(activity);
        }
    }
}
