/*
 * Sends the three POST requests of the step-exchange feature through HttpHelper.postEncrypted:
 * loading the screen state, claiming a bubble reward, and exchanging steps for a coupon. Each
 * response is read as JSON and counts as a success only when its code field is the string "0";
 * only then is the data field parsed. A transport failure shows a fixed resource toast. Only
 * loadStepExchange reports failure to its caller, and the other two call back only on success.
 */
package com.soldetec.business.stepexchange.model;

import android.text.TextUtils;

import com.bubu.qingsong.R;
import com.soldetec.business.common.toast.ToastUtils;
import com.soldetec.business.http.HttpCallback;
import com.soldetec.business.http.HttpHelper;
import com.soldetec.business.WebUrls;
import com.soldetec.business.stepexchange.bean.StepExchangeBean;
import com.soldetec.lib.common.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class StepExchangeRequest {

    public interface StepExchangeLoadCallback{
        void onLoadSuccess(StepExchangeBean stepCoinInfoBean);
        void onLoadFailed();
    }

    public void loadStepExchange(StepExchangeLoadCallback callback){
        // Posts no parameters; the URL alone identifies the request.
        Map<String, String> params = new HashMap<>();
        HttpHelper.postEncrypted(WebUrls.stepCoinInfoUrl,
                params,
                new HttpCallback() {
                    @Override
                    public void onSuccess(String response) {
                        // Stays null unless every step succeeds, so the single null check below
                        // turns an empty body, a non-zero code or a parse exception into
                        // onLoadFailed.
                        StepExchangeBean bean = null;
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);

                                // optString returns an empty string for a missing code, so an
                                // absent field is handled like a failing code.
                                if ("0".equals(jsonObject.optString("code"))) {
                                    bean = JsonUtils.fromJson(jsonObject.optString("data"), StepExchangeBean.class);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // A null callback is allowed: the response is still parsed and then
                        // dropped.
                        if (callback != null){
                            if (bean != null){
                                callback.onLoadSuccess(bean);
                            } else {
                                callback.onLoadFailed();
                            }

                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        // The toast comes before the callback and is shown even when callback is
                        // null.
                        ToastUtils.showResToast(R.string.hd);
                        if (callback != null){
                            callback.onLoadFailed();
                        }
                    }
                });

    }



    public interface BubbleRewardCallback {
        void onGetBubbleRewardSuccess(String award,String type);
    }

    /**
     * idx and gotNum are posted under the idx and got_num keys. The callback gets the award and
     * type strings from data, and each one is empty when missing.
     */
    public void claimBubbleReward(String idx, String gotNum, BubbleRewardCallback callback){
        Map<String, String> params = new HashMap<>();
        params.put("idx", idx);
        params.put("got_num", gotNum);
        HttpHelper.postEncrypted(WebUrls.stepCoinAwardUrl,
                params,
                new HttpCallback() {
                    @Override
                    public void onSuccess(String response) {
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);

                                if ("0".equals(jsonObject.optString("code"))) {
                                    // data is read as a string and parsed again. A missing data
                                    // field gives an empty string, whose parse throws; the
                                    // exception is caught below, so no callback runs.
                                    JSONObject jsonObjectTmp = new JSONObject( jsonObject.optString("data"));
                                    if (callback != null){
                                        callback.onGetBubbleRewardSuccess(jsonObjectTmp.optString("award"), jsonObjectTmp.optString("type"));
                                    }

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        // Shows only the toast; the callback is not invoked on a transport
                        // failure.
                        ToastUtils.showResToast(R.string.hd);
                    }
                });
    }


    public interface ExchangeCallback {
        void onExchangeDone(String couponId, String price);
    }

    /**
     * Posts lId as l_id and totalStep as total_step. On code "0" the callback gets tq_id as
     * couponId plus the price string; any other code shows the server's message as a toast.
     */
    public void exchangeStep(String lId, String totalStep, ExchangeCallback mExchangeCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("l_id", lId);
        params.put("total_step", totalStep);
        HttpHelper.postEncrypted(WebUrls.stepCoinTqUrl,
                params,
                new HttpCallback() {
                    @Override
                    public void onSuccess(String response) {
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);

                                if ("0".equals(jsonObject.optString("code"))) {
                                    JSONObject jsonObjectTmp = new JSONObject( jsonObject.optString("data"));
                                    if (mExchangeCallback != null){
                                        mExchangeCallback.onExchangeDone(jsonObjectTmp.optString("tq_id"), jsonObjectTmp.optString("price"));
                                    }
                                }else {
                                    ToastUtils.showToast(jsonObject.optString("message"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        ToastUtils.showResToast(R.string.hd);
                    }
                });

    }

}
