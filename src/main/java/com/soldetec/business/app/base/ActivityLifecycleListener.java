package com.soldetec.business.app.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.soldetec.business.app.core.EventNotifier;

/**
 * The platform callback behind {@link ActivityLifecycleMonitor}. It counts started activities, so
 * the app is in the foreground while at least one of its activities is visible. Each switch
 * between foreground and background is posted as event 4 with the new state (Boolean).
 */
public class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {

    private static int startedCount = 0;

    public static boolean isForeground() {
        return startedCount > 0;
    }

    static void reset() {
        startedCount = 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        if (startedCount == 1) {
            EventNotifier.getInstance().postEvent(4, true);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ActivityLifecycleMonitor.dispatchResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        ActivityLifecycleMonitor.dispatchPaused(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedCount > 0) {
            startedCount--;
            if (startedCount == 0) {
                EventNotifier.getInstance().postEvent(4, false);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
