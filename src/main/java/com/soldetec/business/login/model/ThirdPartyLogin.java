/*
 * Logs in with, or binds, a third-party account profile held in a LoginInfo. thirdPartyLogin posts
 * the profile with device and risk params. Code "0" completes a non-visitor login using the
 * LoginInfo's platform as loginType, and "96" asks the user and may resend with reRegister set to
 * "1". Every other outcome reports -1 with the R.string.mv text. bindThirdPartyAccount posts with
 * a login token and saves with event type 10. Its non-zero codes are forwarded as numbers and
 * toasted, except "101". The activity is both the save Context and the host for the re-register
 * dialog.
 */
package com.soldetec.business.login.model;

import android.app.Activity;
import android.text.TextUtils;

import com.bubu.qingsong.R;
import com.soldetec.business.WebUrls;
import com.soldetec.business.app.event.ActionEvent;
import com.soldetec.business.app.account.manager.AccountManager;
import com.soldetec.business.app.account.bean.LoginInfo;
import com.soldetec.business.app.device.DeviceParams;
import com.soldetec.business.common.toast.ToastUtils;
import com.soldetec.business.common.view.dialog.DialogHelper;
import com.soldetec.business.http.HttpCallback;
import com.soldetec.business.http.HttpHelper;
import com.soldetec.business.login.contract.LoginResultListener;
import com.soldetec.business.login.bean.LoginOptions;
import com.soldetec.business.login.bean.LoginResponseInfo;
import com.soldetec.business.util.ResourceUtils;
import com.soldetec.lib.common.util.ActivityUtils;
import com.soldetec.lib.common.util.JsonUtils;
import com.soldetec.lib.common.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 三方登录
 */

public class ThirdPartyLogin extends LoginResultHandler {

    /**
     * Serves as the Context for AccountManager and saving, and as the window for the confirm
     * dialog.
     */
    private Activity activity;

    public ThirdPartyLogin(Activity activity) {
        this.activity = activity;
    }

    /**
     * 三方登录
     *
     * @param loginInfo 登录所需数据
     * @param listener  监听器
     */
    public void thirdPartyLogin(LoginInfo loginInfo, LoginResultListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("unionid", loginInfo.getUnionid());
        params.put("openid", loginInfo.getOpenId());
        // Platform and sex are ints on LoginInfo and are sent as their decimal strings.
        params.put("usertype", String.valueOf(loginInfo.getPlatform()));
        params.put("sex", String.valueOf(loginInfo.getSex()));
        params.put("figureurl", loginInfo.getFigureurl());
        params.put("nickname", loginInfo.getNickname());
        // Holds whatever the caller set the first time. The code-96 resend sets it to "1" on this
        // same LoginInfo.
        params.put("re_register_confirm", loginInfo.getReRegister());
        params.put("from_visitor", DeviceParams.getLoggedInFlag());
        params.put("invitecode", DeviceParams.getShareInstallInviteCode());
        params.put("from", DeviceParams.getShareInstallFrom());
        // 风控参数
        params.putAll(buildCommonParams());

        HttpHelper.postEncrypted(WebUrls.loginWithOtherAccountUrl, params, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                // An empty body or an activity that ActivityUtils reports as invalid skips parsing
                // and falls to the generic onError below. No dialog is ever shown on an invalid
                // activity.
                if (!TextUtils.isEmpty(response) && !ActivityUtils.isActivityInvalid(activity)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String code = jsonObject.optString("code");
                        String message = jsonObject.optString("message");
                        if ("0".equals(code)) {
                            LoginResponseInfo loginResponseInfo = JsonUtils.fromJson(response, LoginResponseInfo.class);
                            if (loginResponseInfo != null && loginResponseInfo.getData() != null) {
                                // The LoginInfo's platform is used as loginType, and completeLogin
                                // sends it through onLoginResult as a non-visitor login.
                                completeLogin(loginResponseInfo, loginInfo.getPlatform());

                                if (listener != null) {
                                    // Success passes null, so the listener gets no LoginInfo back.
                                    listener.onSuccess(null);
                                }

                                return;
                            }
                        } else if ("96".equals(code)) { // 提示已注册，确认后重新注册
                            // Code 96 waits for the user. The OK button (right, onCancel as in
                            // every ConfirmDialog) sets reRegister to "1" on the same LoginInfo
                            // and resends the request. The cancel button reports -1 with an
                            // empty message.
                            DialogHelper.showConfirmNonCancelable(activity, message, "", new DialogHelper.ConfirmListener() {
                                @Override
                                public void onConfirm(String s) {
                                    if (listener != null) {
                                        listener.onError(loginInfo.getPlatform(), -1, "");
                                    }
                                }

                                @Override
                                public void onCancel(String s) {
                                    loginInfo.setReRegister("1");
                                    // The resend reuses the same listener. Another "96" reply
                                    // shows the dialog again, so each confirmation is one more
                                    // round trip.
                                    thirdPartyLogin(loginInfo, listener);
                                }
                            }).show();

                            // Returns with no listener call; the result arrives only after the
                            // user picks a button.
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Reached for any code other than "0" or "96", a "0" without data, a parse
                // exception, an empty body or an invalid activity.
                if (listener != null) {
                    listener.onError(loginInfo.getPlatform(), -1,
                            ResourceUtils.getString(R.string.mv));
                }
            }

            @Override
            public void onFailure(String error) {
                if (listener != null) {
                    listener.onError(loginInfo.getPlatform(), -1,
                            ResourceUtils.getString(R.string.mv));
                }
            }
        });
    }

    /**
     * 使用当前登录令牌绑定第三方账号
     *
     * @param loginInfo 登录所需数据
     * @param listener  监听器
     */
    public void bindWithCurrentToken(LoginInfo loginInfo, LoginResultListener listener) {
        // The token comes from the stored account, not from DeviceParams as in PhoneLogin.
        bindThirdPartyAccount(AccountManager.getInstance(activity).getLoginToken(), loginInfo, listener);
    }

    /**
     * 绑定第三方账号
     *
     * @param loginToken 登录令牌
     * @param loginInfo  账号数据
     * @param listener   监听器
     */
    public void bindThirdPartyAccount(String loginToken, LoginInfo loginInfo, LoginResultListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("lt", loginToken);
        params.put("unionid", loginInfo.getUnionid());
        params.put("openid", loginInfo.getOpenId());
        params.put("usertype", String.valueOf(loginInfo.getPlatform()));
        params.put("sex", String.valueOf(loginInfo.getSex()));
        params.put("figureurl", loginInfo.getFigureurl());
        params.put("nickname", loginInfo.getNickname());
        // The visitor flag here is derived from AccountManager.isDefaultPlatform as "1" or "0",
        // not taken from DeviceParams.getLoggedInFlag. This request carries no common or
        // risk-control params.
        params.put("from_visitor", AccountManager.getInstance(activity).isDefaultPlatform() ? "1" : "0");
        params.put("invitecode", DeviceParams.getShareInstallInviteCode());
        params.put("from", DeviceParams.getShareInstallFrom());

        HttpHelper.postEncrypted(WebUrls.bindOtherUrl, params, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String code = jsonObject.optString("code");
                        String message = jsonObject.optString("message");
                        if ("0".equals(code)) {
                            LoginResponseInfo loginResponseInfo = JsonUtils.fromJson(response, LoginResponseInfo.class);
                            // Only a null mapping is rejected. A response without data still
                            // reports onSuccess, although saveLoginInfo returns early and stores
                            // nothing.
                            if (loginResponseInfo != null) {
                                completeLoginWithType(loginResponseInfo, loginInfo.getPlatform());

                                if (listener != null) {
                                    listener.onSuccess(null);
                                }

                                return;
                            }
                        } else {
                            // Code "101" is not toasted but is still forwarded. StringUtils.toInt
                            // turns the code into the error number; for example "101" becomes 101.
                            if (!"101".equals(code)) {
                                ToastUtils.showToast(message);
                            }

                            if (listener != null) {
                                listener.onError(loginInfo.getPlatform(), StringUtils.toInt(code), message);
                            }

                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Empty body, parse exception, or a "0" response that maps to null end here with
                // -1 and an empty message.
                if (listener != null) {
                    listener.onError(loginInfo.getPlatform(), -1, "");
                }
            }

            @Override
            public void onFailure(String error) {
                if (listener != null) {
                    // The transport error text goes to the listener, where thirdPartyLogin uses
                    // R.string.mv instead.
                    listener.onError(loginInfo.getPlatform(), -1, error);
                }
            }
        });
    }

    private void completeLogin(LoginResponseInfo response, int loginType) {
        // A repeat guard, since the caller has already checked for data. Options with loginByUser
        // true are required, because onLoginResult returns on null options.
        if (response.getData() == null) {
            return;
        }

        LoginOptions options = new LoginOptions.LoginOptionsBuilder()
                .setLoginByUser(true)
                .build();
        super.onLoginResult(activity, response, loginType, false, options);
    }

    private void completeLoginWithType(LoginResponseInfo response, int loginType) {
        ActionEvent event = new ActionEvent();
        // Type 10 goes straight to saveLoginInfo, so binding restarts no polling and keeps no
        // stored sex or age.
        event.setType(10);
        saveLoginInfo(activity, response, loginType, event);
    }
}
