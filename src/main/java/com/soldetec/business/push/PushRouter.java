package com.soldetec.business.push;

import android.content.Context;

import com.soldetec.common.helper.AppNavigator;

import org.json.JSONObject;

public class PushRouter {
    public static void start(Context context, String str) {
        try {
            new JSONObject(str).optInt("push_type");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every push lands on tab 0. It is handled in place when the main screen is on top and
        // dispatched otherwise.
        if (AppNavigator.isMainActivityOnTop()) {
            AppNavigator.handleTab(context, 0, null);
        } else {
            AppNavigator.dispatchTab(context, 0, null);
        }
    }
}
