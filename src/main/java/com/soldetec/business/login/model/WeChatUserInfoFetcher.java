/*
 * Fetches a profile for an OAuth token with a GET to /sns/userinfo on WxConfig.apiHost, without
 * the app's common params, and turns it into a LoginInfo with platform 2 that carries the token.
 * Token and callback are stored in fields, and the response handler reads the callback field when
 * it runs. A later call therefore redirects responses still in flight to the newest callback. A
 * null mapping or a transport failure reports onError(2, -2, "").
 */
package com.soldetec.business.login.model;

import com.soldetec.business.app.account.bean.LoginInfo;
import com.soldetec.business.app.account.bean.Oauth2AccessToken;
import com.soldetec.business.app.account.config.WxConfig;
import com.soldetec.business.http.HttpCallback;
import com.soldetec.business.http.HttpHelper;
import com.soldetec.business.http.HttpRequest;
import com.soldetec.business.login.contract.LoginResultListener;
import com.soldetec.business.login.bean.WeChatInfo;
import com.soldetec.lib.common.util.JsonUtils;
import com.soldetec.lib.common.util.TextFormatter;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取微信用户信息
 */

public class WeChatUserInfoFetcher {

    private Oauth2AccessToken token;
    private LoginResultListener callback;

    /**
     * 请求微信用户信息
     *
     * @param token    凭证
     * @param callback 回调
     */
    public void fetchWeChatUserInfo(final Oauth2AccessToken token, final LoginResultListener callback) {
        this.token = token;
        this.callback = callback;

        Map<String, String> params = new HashMap<>();
        // The token must be non-null. Its token string and uid are sent as access_token and
        // openid.
        params.put("access_token", this.token.getToken());
        params.put("openid", this.token.getUid());
        HttpHelper.execute(new HttpRequest.RequestBuilder()
                .setUrl("https://" + WxConfig.apiHost + "/sns/userinfo")
                .setAddCommonParams(false)
                .setParams(params)
                .get()
                .build(), new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                WeChatInfo info = JsonUtils.fromJson(response, WeChatInfo.class);
                if (info != null) {
                    // The nickname passes through TextFormatter.format before it is stored. The
                    // other fields are copied unchanged.
                    String nickname = TextFormatter.format(info.getNickname());
                    String headimgurl = info.getHeadimgurl();
                    String unionid = info.getUnionid();
                    int sex = info.getSex();
                    LoginInfo loginInfo = new LoginInfo();
                    // Platform 2 matches the first argument of the onError calls below.
                    loginInfo.setPlatform(2);
                    loginInfo.setOauthToken(token);
                    loginInfo.setSex(sex);
                    loginInfo.setNickname(nickname);
                    loginInfo.setFigureurl(headimgurl);
                    loginInfo.setUnionid(unionid);

                    if (WeChatUserInfoFetcher.this.callback != null) {
                        WeChatUserInfoFetcher.this.callback.onSuccess(loginInfo);
                    }
                } else {
                    if (WeChatUserInfoFetcher.this.callback != null) {
                        // An unparseable response gives the same error as a transport failure, so
                        // the listener cannot tell the two apart.
                        WeChatUserInfoFetcher.this.callback.onError(2, -2, "");
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                if (WeChatUserInfoFetcher.this.callback != null) {
                    WeChatUserInfoFetcher.this.callback.onError(2, -2, "");
                }
            }
        });
    }
}
