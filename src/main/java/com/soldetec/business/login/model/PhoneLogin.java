/*
 * Runs the phone-number flows over encrypted POSTs: sending an SMS code, registering with a code,
 * and logging in or binding with a login token plus a code. Every callback parses "code" and
 * "message". Code "0" succeeds, any other code goes to the view's onFail with the server's code
 * and message, and empty or unparseable bodies go to onFail with empty strings. Registration
 * completes through onLoginResult as a non-visitor with loginType 1, which gives event type 2 and
 * restarts polling. The token path saves directly with event type 11 and the caller's loginType.
 * Both successful paths close the view with onDismiss after saving.
 */
package com.soldetec.business.login.model;

import android.content.Context;
import android.text.TextUtils;

import com.soldetec.business.WebUrls;
import com.soldetec.business.app.event.ActionEvent;
import com.soldetec.business.app.device.DeviceParams;
import com.soldetec.business.common.toast.ToastUtils;
import com.soldetec.business.http.HttpCallback;
import com.soldetec.business.http.HttpHelper;
import com.soldetec.business.login.contract.LoginContract;
import com.soldetec.business.login.bean.LoginOptions;
import com.soldetec.business.login.bean.LoginResponseInfo;
import com.soldetec.lib.common.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 手机号登录
 */

public class PhoneLogin extends LoginResultHandler {

    /**
     * Passed to the inherited save methods as the Context when a login response arrives.
     */
    private Context context;
    /**
     * May be null. Every call on it is guarded, so a null listener only silences results.
     */
    private LoginContract.LoginView listener;

    /**
     * Both references are kept for the object's lifetime, because the HTTP callbacks use them when
     * responses arrive later.
     */
    public PhoneLogin(Context context, LoginContract.LoginView listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * 向指定手机号发送短信验证码
     *
     * @param mobileNum 手机号码
     */
    public void requestSmsCode(String mobileNum, String type) {
        Map<String, String> newParams = new HashMap<>();
        newParams.put("mobile_num", mobileNum);
        newParams.put("type", type);

        // Code "0" tells the view the code was sent and toasts the server message. Any other code
        // goes to onFail with that code and message.
        HttpHelper.postEncrypted(WebUrls.sendSmsUrl, newParams, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject jsonObject = new JSONObject(response);
                        String smsMessage = jsonObject.optString("message");
                        String code = jsonObject.optString("code");
                        if ("0".equals(code)) {
                            if (listener != null) {
                                listener.onSmsCodeSent();
                            }

                            ToastUtils.showToast(smsMessage);
                        } else {
                            if (listener != null) {
                                listener.onFail(code, smsMessage);
                            }
                        }

                        // Only a non-empty, parseable response returns here. An empty body or a
                        // JSON error falls through to onFail with an empty code and message.
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (listener != null) {
                    listener.onFail("", "");
                }
            }

            @Override
            public void onFailure(String e) {
                if (listener != null) {
                    // On a transport failure the code is empty and the message is the error text
                    // from HttpHelper.
                    listener.onFail("", e);
                }
            }
        });
    }

    /**
     * 手机号注册
     *
     * @param mobileNum
     * @param smsCode
     * @param rid
     * @param reRegisterConfirm 切换账号时, 当前三方登录过,是否切换手机注册
     */
    public void registerWithSmsCode(String mobileNum, String smsCode, String rid, String reRegisterConfirm) {
        Map<String, String> newParams = new HashMap<>();
        newParams.put("mobile_num", mobileNum);
        newParams.put("sms_code", smsCode);
        newParams.put("rid", rid);
        newParams.put("from_visitor", DeviceParams.getLoggedInFlag());
        newParams.put("re_register_confirm", reRegisterConfirm);
        newParams.put("invitecode", DeviceParams.getShareInstallInviteCode());
        newParams.put("from", DeviceParams.getShareInstallFrom());
        // Common and risk-control params are added last, so they override any same-named key put
        // above.
        newParams.putAll(buildCommonParams());

        HttpHelper.postEncrypted(WebUrls.loginWithMessageUrl, newParams, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject jsonObject = new JSONObject(response);
                        String code = jsonObject.optString("code");
                        String message = jsonObject.optString("message");
                        if ("0".equals(code)) {
                            LoginResponseInfo loginResponseInfo = JsonUtils.fromJson(response, LoginResponseInfo.class);
                            if (loginResponseInfo != null && loginResponseInfo.getData() != null) {
                                // loginType is fixed at 1 here, whatever the caller used.
                                // completeLogin goes through onLoginResult, so this path gets
                                // event type 2 and a polling restart.
                                completeLogin(loginResponseInfo, 1);
                                if (listener != null) {
                                    // Called only after the account has been saved, so the view
                                    // closes on stored data.
                                    listener.onDismiss();
                                }
                                // A code "0" response that fails to map or has no data falls
                                // through to onFail with empty values.
                                return;
                            }
                        } else {
                            if (listener != null) {
                                listener.onFail(code, message);
                            }

                            // Returning here means a server error produces exactly one onFail, not
                            // a second empty one from below.
                            return;
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached for an empty body, a JSON or mapping exception, or a code "0" body that
                // maps to null or has no data.
                if (listener != null) {
                    listener.onFail("", "");
                }
            }

            @Override
            public void onFailure(String e) {
                if (listener != null) {
                    listener.onFail("", e);
                }
            }
        });
    }

    /**
     * 短信登录
     *
     * @param mobileNum 手机号码
     * @param smsCode   短信验证码
     */
    public void loginWithSmsCode(String mobileNum, String smsCode, final int loginType) {
        // Uses the token from DeviceParams.getAccountToken as "lt" and posts to the bind-mobile
        // URL, exactly as loginWithLoginToken does with that token.
        loginWithLoginToken(DeviceParams.getAccountToken(), mobileNum, smsCode, loginType);
    }

    /**
     * 登录令牌登录
     *
     * @param loginToken 登录令牌
     * @param mobileNum  手机号
     * @param smsCode    短信验证码
     * @param loginType  登录类型
     */
    public void loginWithLoginToken(String loginToken,
                                    String mobileNum, String smsCode, final int loginType) {
        // Unlike registerWithSmsCode, this request carries no common or risk-control params.
        Map<String, String> newParams = new HashMap<>();
        newParams.put("lt", loginToken);
        newParams.put("mobile_num", mobileNum);
        newParams.put("sms_code", smsCode);
        newParams.put("from_visitor", DeviceParams.getLoggedInFlag());
        newParams.put("invitecode", DeviceParams.getShareInstallInviteCode());
        newParams.put("from", DeviceParams.getShareInstallFrom());

        HttpHelper.postEncrypted(WebUrls.bindMobileUrl, newParams, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject jsonObject = new JSONObject(response);
                        String code = jsonObject.optString("code");
                        String message = jsonObject.optString("message");
                        if ("0".equals(code)) {
                            LoginResponseInfo loginResponseInfo = JsonUtils.fromJson(response, LoginResponseInfo.class);
                            if (loginResponseInfo != null && loginResponseInfo.getData() != null) {
                                ActionEvent event = new ActionEvent();
                                // Type 11 goes straight to saveLoginInfo and skips onLoginResult,
                                // so polling is not restarted and the visitor sex and age
                                // carry-over does not apply.
                                event.setType(11);

                                saveLoginInfo(context, loginResponseInfo, loginType, event);
                                if (listener != null) {
                                    listener.onDismiss();
                                }

                                return;
                            }
                        } else {
                            if (listener != null) {
                                listener.onFail(code, message);
                            }

                            // A server error ends here with its own code and message, so no empty
                            // onFail follows.
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The same fallback as registration: empty body, exception, or a success code
                // without usable data.
                if (listener != null) {
                    listener.onFail("", "");
                }
            }

            @Override
            public void onFailure(String e) {
                if (listener != null) {
                    listener.onFail("", e);
                }
            }
        });
    }

    private void completeLogin(LoginResponseInfo response, int loginType) {
        // Callers already check for data, so this repeats that guard. onLoginResult would return
        // anyway on null options, which is why options are always built here.
        if (response.getData() == null) {
            return;
        }

        LoginOptions options = new LoginOptions.LoginOptionsBuilder()
                .setLoginByUser(true)
                .build();
        // Passing false for isVisitor selects event type 2 and restarts polling inside
        // onLoginResult.
        super.onLoginResult(context, response, loginType, false, options);
    }
}
