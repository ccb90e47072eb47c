/*
 * Calls the two withdrawal endpoints with encrypted posts that carry the account token.
 * fetchCashConfig parses data.infos into a VideoCashConfig and hands it to the callback.
 * submitCash sends the withdrawal step named by target and routes the reply to the callback method
 * that matches that target. Both methods do nothing when the callback is null. Neither reports a
 * network failure to the callback; each shows a toast instead.
 */
package com.soldetec.business.taskcenter.util;

import android.text.TextUtils;

import com.soldetec.business.WebUrls;
import com.soldetec.business.app.device.DeviceParams;
import com.soldetec.business.common.toast.ToastUtils;
import com.soldetec.business.http.HttpCallback;
import com.soldetec.business.http.HttpHelper;
import com.soldetec.business.taskcenter.bean.VideoCashConfig;
import com.soldetec.lib.common.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 提现API
 */
public class CashApi {

    /**
     * 拉取提现配置
     *
     * @param callback
     */
    public static void fetchCashConfig(CashConfigCallback callback) {
        // Without a callback nothing could receive the config, so no request is made.
        if (callback == null) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("lt", DeviceParams.getAccountToken());
        HttpHelper.postEncrypted(WebUrls.withdrawIndexUrl, params, new HttpCallback() {
            @Override
            public void onSuccess(String body) {
                try {
                    if (!TextUtils.isEmpty(body)) {
                        JSONObject object = new JSONObject(body);
                        String code = object.optString("code");
                        // Only code "0" reaches the callback. Any other code, an empty body or a
                        // parse error ends silently, with the exception only printed.
                        if ("0".equals(code)) {
                            JSONObject dataObj = object.optJSONObject("data");
                            String infos = dataObj.optString("infos");
                            VideoCashConfig config = JsonUtils.fromJson(infos, VideoCashConfig.class);
                            if (callback != null) {
                                callback.onSuccess(config);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
                // A network error only shows a toast. The callback is not called, so the caller
                // gets no signal.
                ToastUtils.showToast("网络错误,请检查网络环境");
            }
        });
    }

    public interface CashConfigCallback {
        void onSuccess(VideoCashConfig config);
    }


    public static void submitCash(final String target, String now_times, String ecpm_info, CashResultCallback callback) {
        if (callback == null) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("lt", DeviceParams.getAccountToken());
        // target selects both the server action and the callback method that receives the result.
        params.put("target", target);
        params.put("now_times", now_times);
        params.put("ecpm_info", ecpm_info);

        HttpHelper.postEncrypted(WebUrls.withdrawAwardUrl, params, new HttpCallback() {
            @Override
            public void onSuccess(String body) {
                try {
                    if (!TextUtils.isEmpty(body)) {
                        JSONObject object = new JSONObject(body);
                        String code = object.optString("code");

                        if ("0".equals(code)) {
                            JSONObject dataObj = object.optJSONObject("data");

                            if (callback != null) {
                                // Targets v1 and v2 return a coin string. v3 returns a value and a
                                // pay type, and withdraw also returns the withdrawal id. Any other
                                // target gets no callback, even on code "0".
                                if ("v1".equals(target) || "v2".equals(target)) {
                                    String coin = dataObj.optString("coin");
                                    callback.onCoin(coin);
                                }else if("v3".equals(target)) {
                                    callback.onPayType(
                                            dataObj.optString("tq_value"),
                                            dataObj.optString("pay_type")
                                    );
                                }else if("withdraw".equals(target)) {
                                    callback.onWithdraw(dataObj.optString("tq_id"),
                                            dataObj.optString("tq_value"),
                                            dataObj.optString("pay_type")
                                    );
                                }
                            }

                        } else if ("4".equals(code)) {
                            // Code "4" is reported through onEmpty and shows no toast.
                            if (callback != null) {
                                callback.onEmpty();
                            }
                            return;
                        } else {
                            // Any other code shows the server's message as a toast and calls
                            // nothing back.
                            String message = object.optString("message");
                            ToastUtils.showToast(message);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.showToast("网络错误,请检查网络环境");
            }
        });
    }


    /**
     * At most one of these is called per submitCash: the method matching target on code "0", or
     * onEmpty on code "4".
     */
    public interface CashResultCallback {

        void onCoin(String coin);
        void onWithdraw(String tq_id, String tq_value, String pay_type);

        void onPayType(String tq_value, String pay_type);

        void onEmpty();
    }
}
