/*
 * Receives callbacks from the WeChat open SDK and exchanges a successful sign-in code for an
 * access token over HTTP. The token is stored through TokenStore under loginType 2, and the
 * outcome is reported to LoginManager. onCreate and onNewIntent both hand the intent to the SDK,
 * which calls onReq or onResp, and each of those finishes the activity. Failures go through
 * notifyLoginResult with code 1 for a cancelled or unreadable response and code 2 for refusals,
 * unknown errors and failed token exchanges. Both outcomes are posted through MainHandler.
 */
package com.soldetec.business.login.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.soldetec.business.app.account.bean.Oauth2AccessToken;
import com.soldetec.business.app.account.config.WxConfig;
import com.soldetec.business.http.HttpCallback;
import com.soldetec.business.http.HttpHelper;
import com.soldetec.business.http.HttpRequest;
import com.soldetec.business.login.manager.LoginManager;
import com.soldetec.business.login.storage.TokenStore;
import com.soldetec.business.wechat.WXManager;
import com.soldetec.lib.common.util.MainHandler;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the SDK API is missing or handleIntent does not accept the intent, no callback will
        // arrive, so the activity closes at once.
        if (WXManager.getInstance(this).getApi() == null
                || !WXManager.getInstance(this).getApi().handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, so the SDK parses this delivery rather
        // than the one the activity was first started with.
        setIntent(intent);
        if (WXManager.getInstance(this).getApi() == null
                || !WXManager.getInstance(this).getApi().handleIntent(getIntent(), this)) {
            finish();
        }
    }

    /**
     * Exchanges the one-time code for a token with a GET to the host in WxConfig; the code is
     * appended to the query as received, without URL encoding.
     */
    public void requestAccessToken(String code) {
        String url = "https://" + WxConfig.apiHost + "/sns/oauth2/access_token"
                + "?appid=" + WxConfig.appId
                + "&secret=" + WxConfig.appSecret
                + "&code=" + code
                + "&grant_type=authorization_code";

        HttpHelper.execute(new HttpRequest.RequestBuilder()
                .setUrl(url)
                .setAddCommonParams(false)
                .get()
                .build(), new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String access_token = jsonObject.optString("access_token");
                    long expires_in = jsonObject.optLong("expires_in");
                    String refresh_token = jsonObject.optString("refresh_token");
                    String openid = jsonObject.optString("openid");
                    // optString returns "" for a missing key, so an error body without
                    // access_token or openid parses without exception and is reported here as code
                    // 2.
                    if (access_token.isEmpty() || openid.isEmpty()) {
                        notifyLoginResult(2);
                        return;
                    }

                    Oauth2AccessToken mAccessToken = new Oauth2AccessToken();
                    mAccessToken.setUid(openid);
                    mAccessToken.setToken(access_token);
                    mAccessToken.setRefreshToken(refresh_token);
                    mAccessToken.setExpiresIn(expires_in + "");
                    // The openid becomes the stored uid, and the token is saved before success is
                    // posted, so anything reacting to success can already load it with loginType
                    // 2.
                    TokenStore.saveToken(WXEntryActivity.this, 2, mAccessToken);
                    onLoginSucceeded();
                } catch (Exception e) {
                    notifyLoginResult(2);
                }
            }

            @Override
            public void onFailure(String error) {
                notifyLoginResult(2);
            }
        });
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests started from the other side are not handled; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        try {
            // Response types other than sign-in and mini program launch are ignored, but the
            // activity still finishes below.
            switch (resp.getType()) {
                case ConstantsAPI.COMMAND_SENDAUTH:
                    handleAuthResponse((SendAuth.Resp) resp);
                    break;
                case ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM:
                    handleMiniProgramResponse((WXLaunchMiniProgram.Resp) resp);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyLoginResult(1);
        }
        // finish runs on every path, including when the token request has only been started.
        finish();
    }

    private void handleAuthResponse(SendAuth.Resp resp) {
        if (resp == null) {
            notifyLoginResult(1);
            return;
        }
        switch (resp.errCode) {
            // Only ERR_OK continues to the token exchange; cancelling uses code 1 so it can be
            // told apart from the code 2 failures below.
            case BaseResp.ErrCode.ERR_OK:
                requestAccessToken(resp.code);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                notifyLoginResult(1);
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
            case BaseResp.ErrCode.ERR_SENT_FAILED:
                notifyLoginResult(2);
                break;
            default:
                notifyLoginResult(2);
                break;
        }
    }

    private void handleMiniProgramResponse(WXLaunchMiniProgram.Resp resp) {
        if (resp == null) {
            return;
        }
        String extMsg = resp.extMsg;
    }

    /**
     * The LoginManager call runs as a task posted to MainHandler rather than inline in the HTTP or
     * SDK callback.
     */
    private void notifyLoginResult(final int code) {
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                LoginManager.getInstance().onLoginFailed(code);
            }
        });
    }

    private void onLoginSucceeded() {
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                LoginManager.getInstance().onLoginSuccess();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
