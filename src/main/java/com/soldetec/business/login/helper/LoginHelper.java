package com.soldetec.business.login.helper;

import android.content.Context;
import android.text.TextUtils;

import com.soldetec.business.AppHolder;
import com.soldetec.business.WebUrls;
import com.soldetec.business.app.account.manager.AccountManager;
import com.soldetec.business.app.device.DeviceParams;
import com.soldetec.business.app.event.ActionEvent;
import com.soldetec.business.http.HttpCallback;
import com.soldetec.business.http.HttpHelper;
import com.soldetec.business.login.bean.LoginResponseInfo;
import com.soldetec.business.login.model.LoginResultHandler;
import com.soldetec.business.login.model.VisitorLogin;
import com.soldetec.lib.common.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The logins the app runs by itself: a visitor login when nobody is logged in (autoLogin, once the
 * device ids are known), and a token login that renews the session of the stored account at each
 * start (refresh).
 */
public class LoginHelper {

    private static VisitorLogin visitorLogin;

    /**
     * Visitor login, unless an account is logged in. VisitorLogin itself runs it once per install.
     */
    public static synchronized void autoLogin() {
        if (DeviceParams.isLoggedIn()) {
            return;
        }
        if (visitorLogin == null) {
            visitorLogin = new VisitorLogin();
        }
        visitorLogin.loginAsVisitor(null);
    }

    /**
     * Token login with the stored login token: the server's answer replaces the stored account
     * (new token, profile, bindings) and posts event 6. Nothing happens when nobody is logged in;
     * a failed or refused request leaves the stored account as it is.
     */
    public static void refresh() {
        if (!DeviceParams.isLoggedIn()) {
            return;
        }
        new TokenLogin().login();
    }

    private static class TokenLogin extends LoginResultHandler {

        void login() {
            final Context context = AppHolder.getContext();
            final int platform = AccountManager.getInstance(context).getCurPlatform();
            Map<String, String> params = new HashMap<>(buildCommonParams());
            params.put("lt", DeviceParams.getAccountToken());
            HttpHelper.postEncrypted(WebUrls.loginWithTokenUrl, params, new HttpCallback() {
                @Override
                public void onSuccess(String response) {
                    if (TextUtils.isEmpty(response)) {
                        return;
                    }
                    LoginResponseInfo info = JsonUtils.fromJson(response, LoginResponseInfo.class);
                    if (info != null && "0".equals(info.getCode())) {
                        ActionEvent event = new ActionEvent();
                        event.setType(6);
                        saveLoginInfo(context, info, platform, event);
                    }
                }

                @Override
                public void onFailure(String error) {
                }
            });
        }
    }
}
