package com.soldetec.business.analytics.report;

import android.util.Log;

/**
 * Records app-side error events (for example a polling reply that failed to parse) in the log,
 * under one tag, as module / event id / extra / message.
 */
public class EventReporter {

    private static final String TAG = "EventReporter";

    public static void logEvent(String module, String eventId, String extra, String message) {
        Log.w(TAG, "module=" + module + " event=" + eventId + " extra=" + extra + " message=" + message);
    }
}
