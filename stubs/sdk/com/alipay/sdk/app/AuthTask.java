// Stand-in for the Alipay SDK (com.alipay.sdk.app.AuthTask): Alipay sign-in authorisation. auth runs
// on the caller's worker thread and answers at once, as if the user confirmed in Alipay, in the
// SDK's result form: resultStatus={9000};memo={};result={success=true&result_code=200&
// auth_code=...&user_id=...&alipay_open_id=...}. The user id (Alipay's 16 digits starting 2088) is
// kept in the app's private prefs so the same install signs in as the same user, and the open id
// is made from it; each auth code is new. An empty auth info string is refused with resultStatus 4001 (parameter error).
package com.alipay.sdk.app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.security.SecureRandom;
import java.util.UUID;

public class AuthTask {
    private static final String PREFS = "alipay_standin";
    private static final String KEY_USER_ID = "user_id";

    private final Activity activity;

    public AuthTask(Activity activity) {
        this.activity = activity;
    }

    public String auth(String authInfo, boolean isShowLoading) {
        if (TextUtils.isEmpty(authInfo)) {
            return "resultStatus={4001};memo={};result={}";
        }
        String userId = userId(activity);
        String authCode = UUID.randomUUID().toString().replace("-", "");
        return "resultStatus={9000};memo={};result={success=true&result_code=200&auth_code=" + authCode
                + "&user_id=" + userId + "&alipay_open_id=" + UUID.nameUUIDFromBytes(userId.getBytes()).toString().replace("-", "") + "}";
    }

    private static synchronized String userId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String userId = prefs.getString(KEY_USER_ID, null);
        if (userId == null) {
            SecureRandom random = new SecureRandom();
            StringBuilder sb = new StringBuilder("2088");
            while (sb.length() < 16) {
                sb.append(random.nextInt(10));
            }
            userId = sb.toString();
            prefs.edit().putString(KEY_USER_ID, userId).apply();
        }
        return userId;
    }
}
