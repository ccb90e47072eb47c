/*
 * Keeps a process-wide, insertion-ordered list of activities so other code can ask which one is on
 * top or find one by class name. push appends only new, non-null activities, so the last element
 * is the most recently pushed one still registered. Lookups by name compare each activity class's
 * canonical name and return at the first, oldest, match.
 */
package com.soldetec.business.app.core;

import android.app.Activity;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ActivityStack {
    /**
     * Shared static state: an activity stays listed, and referenced, until removeActivity is
     * called with it.
     */
    private static List<Activity> activities = new ArrayList<>();

    public static void push(Activity activity) {
        if (activity == null || activities.contains(activity)) {
            return;
        }
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        if (activity == null || !activities.contains(activity)) {
            return;
        }
        activities.remove(activity);
    }

    public static Activity getTopActivity() {
        if (activities.size() == 0) {
            return null;
        }
        return activities.get(activities.size() - 1);
    }

    public static boolean isTopActivity(Activity activity) {
        Activity topActivity = getTopActivity();
        // Reference comparison, so another instance of the same class is not the top.
        return (topActivity != null && activity == topActivity);
    }

    public static boolean containsActivity(String clsName) {
        if (!TextUtils.isEmpty(clsName) && activities != null) {
            for (Activity activity : activities) {
                if (clsName.equals(activity.getClass().getCanonicalName())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static Activity getActivity(String clsName) {
        if (!TextUtils.isEmpty(clsName) && activities != null) {
            for (Activity activity : activities) {
                if (clsName.equals(activity.getClass().getCanonicalName())) {
                    return activity;
                }
            }
        }
        return null;
    }

}
