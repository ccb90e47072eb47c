package com.soldetec.business.login.verify;

import android.app.Activity;
import android.text.TextUtils;

import com.bubu.qingsong.R;
import com.soldetec.business.WebUrls;
import com.soldetec.business.common.toast.ToastUtils;
import com.soldetec.business.common.view.dialog.ConfirmDialog;
import com.soldetec.business.http.HttpCallback;
import com.soldetec.business.http.HttpHelper;
import com.soldetec.lib.common.util.ActivityUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * For a visitor who logs in with a phone number or a WeChat account: asks the server whether that
 * account is registered already. A new one is bound to the visitor's account, which keeps what the
 * visitor earned; for a registered one the user chooses between logging in to it (leaving the
 * visitor's account) and stopping.
 */
public class PhoneVerifier {

    public interface VerifyCallback {
        /** Bind the account to the current (visitor) account. */
        void onBindSelected();

        /** Log in to the registered account. */
        void onLoginSelected();

        /** The user stopped, or the check failed. */
        void onCancelled();
    }

    /**
     * @param account  the phone number (type 1) or the WeChat unionid (type 2)
     * @param type     1 phone, 2 WeChat
     */
    public void verify(final Activity activity, String account, final int type, final VerifyCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("loginname", account);
        params.put("usertype", String.valueOf(type));
        HttpHelper.postEncrypted(WebUrls.loginNameExistUrl, params, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                if (ActivityUtils.isActivityInvalid(activity)) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(TextUtils.isEmpty(response) ? "{}" : response);
                    if ("0".equals(json.optString("code"))) {
                        JSONObject data = json.optJSONObject("data");
                        if (data != null && "1".equals(data.optString("is_exist"))) {
                            askLogin(activity, type, callback);
                        } else {
                            callback.onBindSelected();
                        }
                        return;
                    }
                    String message = json.optString("message");
                    ToastUtils.showToast(TextUtils.isEmpty(message) ? activity.getString(R.string.dm) : message);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast(activity.getString(R.string.dm));
                }
                callback.onCancelled();
            }

            @Override
            public void onFailure(String error) {
                if (ActivityUtils.isActivityInvalid(activity)) {
                    return;
                }
                ToastUtils.showToast(activity.getString(R.string.dm));
                callback.onCancelled();
            }
        });
    }

    private void askLogin(Activity activity, int type, final VerifyCallback callback) {
        String title = (type == 2 ? "该微信已注册" : "该手机号已注册") + "，是否登录该账号？当前游客账号的数据不会带过去";
        final ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.build()
                .setCancelable(false)
                .setTitle(title)
                .setCallback(new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onLeftClick() {
                        dialog.dismiss();
                        callback.onCancelled();
                    }

                    @Override
                    public void onRightClick() {
                        dialog.dismiss();
                        callback.onLoginSelected();
                    }
                });
        dialog.show();
    }
}
