/*
 * Tries an anonymous login at most once at a time and stops trying for good once a persisted flag
 * is set. The flag is stored after a successful save, or when the server returns code "10" or "6".
 * requesting is set before the post and cleared on every response path and on a synchronous throw.
 * A success goes through onLoginResult as a visitor with loginType 0, giving event type 3, then
 * reports callback.onSuccess.
 */
package com.soldetec.business.login.model;

import android.content.Context;
import android.text.TextUtils;

import com.soldetec.business.AppHolder;
import com.soldetec.business.WebUrls;
import com.soldetec.business.app.device.DeviceParams;
import com.soldetec.business.common.globalprefs.GlobalPrefs;
import com.soldetec.business.http.HttpCallback;
import com.soldetec.business.http.HttpHelper;
import com.soldetec.business.login.contract.LoginStateCallback;
import com.soldetec.business.login.bean.LoginOptions;
import com.soldetec.business.login.bean.LoginResponseInfo;
import com.soldetec.lib.common.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 游客登录
 */

public class VisitorLogin extends LoginResultHandler {

    /**
     * Taken from AppHolder, so this class needs no Context from its caller.
     */
    private Context context;

    /**
     * True from just before the post until onSuccess, onFailure or a throw clears it. Calls made
     * meanwhile return without any callback.
     */
    private boolean requesting;

    public VisitorLogin() {
        context = AppHolder.getContext();
    }

    /**
     * 尝试游客登录
     */
    public void loginAsVisitor(final LoginStateCallback callback) {
        // Once the flag is set, every later call returns at once and the callback is never
        // invoked.
        boolean isJudged = GlobalPrefs.getBoolean("key_is_judged_visitor", false);
        if (isJudged) {
            return;
        }

        if (requesting) {
            return;
        }

        requesting = true;
        try {
            // Starts from the common params, so invitecode and from are added on top and win on a
            // key clash.
            Map<String, String> newParams = new HashMap<>(buildCommonParams());
            newParams.put("invitecode", DeviceParams.getShareInstallInviteCode());
            newParams.put("from", DeviceParams.getShareInstallFrom());
            HttpHelper.postEncrypted(WebUrls.visitorLoginUrl, newParams, new HttpCallback() {
                @Override
                public void onSuccess(String response) {
                    requesting = false;
                    // An empty body or a null mapping gives no callback. requesting is already
                    // cleared, so a later call can retry.
                    if (TextUtils.isEmpty(response)) {
                        return;
                    }
                    LoginResponseInfo loginResponseInfo = JsonUtils.fromJson(response, LoginResponseInfo.class);
                    if (loginResponseInfo != null) {
                        if ("0".equals(loginResponseInfo.getCode()) && loginResponseInfo.getData() != null) {
                            completeVisitorLogin(loginResponseInfo);
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        } else if ("10".equals(loginResponseInfo.getCode()) || "6".equals(loginResponseInfo.getCode())) {
                            GlobalPrefs.putBoolean("key_is_judged_visitor", true);
                            if (callback != null) {
                                callback.onError(0, -1, loginResponseInfo.getMessage());
                            }
                        } else {
                            if (callback != null) {
                                callback.onError(0, -1, loginResponseInfo.getMessage());
                            }
                        }

                    }
                }

                @Override
                public void onFailure(String e) {
                    // A transport failure gives the callback nothing; it only reopens the guard
                    // for the next call.
                    requesting = false;
                }
            });
        } catch (Exception e) {
            // Covers a throw while building params or posting, so the guard cannot stay stuck at
            // true.
            requesting = false;
        }
    }

    private void completeVisitorLogin(LoginResponseInfo response) {
        if (response.getData() == null) {
            return;
        }

        LoginOptions options = new LoginOptions.LoginOptionsBuilder()
                .setLoginByUser(false)
                .build();
        // A visitor login: event type 3, no polling restart. The flag below is stored only for a
        // response with data.
        super.onLoginResult(context, response, 0, true, options);

        GlobalPrefs.putBoolean("key_is_judged_visitor", true);
    }
}
