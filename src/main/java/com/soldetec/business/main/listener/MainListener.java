/*
 * Three callbacks: readiness, a permission result, and a change flagged as time-related.
 */
package com.soldetec.business.main.listener;

public interface MainListener {
    void onReady();

    void onResult(boolean hasPermission);

    void onChanged(boolean isTimeChanged);
}
