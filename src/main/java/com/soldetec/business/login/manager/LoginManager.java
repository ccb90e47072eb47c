package com.soldetec.business.login.manager;

import android.app.Activity;
import android.content.Context;

import com.bubu.qingsong.R;
import com.soldetec.business.AppHolder;
import com.soldetec.business.app.account.bean.LoginInfo;
import com.soldetec.business.app.account.bean.Oauth2AccessToken;
import com.soldetec.business.common.toast.ToastUtils;
import com.soldetec.business.login.contract.LoginResultListener;
import com.soldetec.business.login.model.ThirdPartyLogin;
import com.soldetec.business.login.model.WeChatUserInfoFetcher;
import com.soldetec.business.login.storage.TokenStore;
import com.soldetec.business.util.ResourceUtils;
import com.soldetec.business.wechat.WXManager;
import com.soldetec.lib.common.util.ActivityUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.lang.ref.WeakReference;

/**
 * WeChat login. It sends WeChat an authorisation request; WeChat answers through WXEntryActivity,
 * which stores the token (TokenStore) and calls onLoginSuccess or onLoginFailed here. Success
 * fetches the WeChat profile, then either logs in to the server with it (login(Activity, ...),
 * ThirdPartyLogin) or hands the profile back as it is (authorisation only, LoginManager2).
 * One request is outstanding at a time: a new one replaces the listener of the last.
 */
public class LoginManager {

    private static LoginManager instance;

    private LoginResultListener listener;
    /**
     * The screen the server login runs for; null for an authorisation only.
     */
    private WeakReference<Activity> loginActivity;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    private LoginManager() {
    }

    /**
     * Full login: WeChat authorisation, WeChat profile, then the server login with it, which
     * stores the account. The listener gets the outcome of the server login.
     *
     * @param loginType login platform, 2 = WeChat (the only one)
     */
    public void login(Activity activity, int loginType, LoginResultListener listener) {
        loginActivity = new WeakReference<>(activity);
        sendAuthRequest(activity, listener);
    }

    /**
     * WeChat authorisation and profile only; the listener gets the WeChat LoginInfo (openid in
     * its token, unionid, nickname, avatar, sex) without any server login.
     */
    void authorize(LoginResultListener listener) {
        loginActivity = null;
        sendAuthRequest(AppHolder.getContext(), listener);
    }

    private void sendAuthRequest(Context context, LoginResultListener listener) {
        this.listener = listener;
        IWXAPI api = WXManager.getInstance(context).getApi();
        if (api == null || !api.isWXAppInstalled()) {
            ToastUtils.showResToast(R.string.j5);
            report(-1, "");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = String.valueOf(System.currentTimeMillis());
        if (!api.sendReq(req)) {
            onLoginFailed(2);
        }
    }

    /**
     * Called by WXEntryActivity on the main thread once the access token is stored.
     */
    public void onLoginSuccess() {
        final LoginResultListener current = listener;
        final Activity activity = loginActivity == null ? null : loginActivity.get();
        final boolean serverLogin = loginActivity != null;
        Oauth2AccessToken token = TokenStore.loadToken(AppHolder.getContext(), 2);
        new WeChatUserInfoFetcher().fetchWeChatUserInfo(token, new LoginResultListener() {
            @Override
            public void onSuccess(LoginInfo userInfo) {
                if (current != listener) {
                    // A newer request took over; this answer is stale.
                    return;
                }
                listener = null;
                if (!serverLogin) {
                    if (current != null) {
                        current.onSuccess(userInfo);
                    }
                } else if (activity != null && !ActivityUtils.isActivityInvalid(activity)) {
                    new ThirdPartyLogin(activity).thirdPartyLogin(userInfo, current);
                } else if (current != null) {
                    current.onError(2, -1, "");
                }
            }

            @Override
            public void onError(int errorCode, int errorSubCode, String errorMessage) {
                if (current != listener) {
                    return;
                }
                report(errorSubCode, ResourceUtils.getString(R.string.mv));
            }
        });
    }

    /**
     * Called by WXEntryActivity on the main thread: 1 the user cancelled (no message), 2 WeChat
     * refused or the token request failed.
     */
    public void onLoginFailed(int code) {
        report(code, code == 1 ? "" : ResourceUtils.getString(R.string.mv));
    }

    private void report(int code, String message) {
        LoginResultListener current = listener;
        listener = null;
        if (current != null) {
            current.onError(2, code, message);
        }
    }
}
