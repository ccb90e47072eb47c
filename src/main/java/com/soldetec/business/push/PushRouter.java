package com.soldetec.business.push;

import android.content.Context;

import com.soldetec.common.helper.AppNavigator;

import org.json.JSONObject;

public class PushRouter {
    public static void start(Context context, String str) {
        int pushType = 0;
        try {
            pushType = new JSONObject(str).optInt("push_type");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The push lands on the tab its push_type names (0 when absent or unreadable). It is
        // handled in place when the main screen is on top and dispatched otherwise.
        if (AppNavigator.isMainActivityInStack()) {
            AppNavigator.handleTab(context, pushType, null);
        } else {
            AppNavigator.dispatchTab(context, pushType, null);
        }
    }
}
