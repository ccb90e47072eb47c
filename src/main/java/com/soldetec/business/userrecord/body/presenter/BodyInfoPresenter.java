/*
 * Sends the user's body-profile requests through HttpHelper.postEncrypted, each with the account
 * token under "lt", and reports results to the BodyContract.View2 given to the constructor. A load
 * parses a ResopnseBean wrapping BodyInfoBean and passes its data to onInfoLoaded. A save builds a
 * flat string map from a BodyInfoRequest and reports success only when the response code equals
 * "0". An empty response body, and in a save a null parse result, trigger no view callback at all,
 * so the view stays as it was.
 */
package com.soldetec.business.userrecord.body.presenter;

import android.text.TextUtils;

import com.bubu.qingsong.R;
import com.google.gson.reflect.TypeToken;
import com.soldetec.business.WebUrls;
import com.soldetec.business.app.device.DeviceParams;
import com.soldetec.business.http.HttpCallback;
import com.soldetec.business.http.HttpHelper;
import com.soldetec.business.userrecord.body.bean.BodyInfoBean;
import com.soldetec.business.userrecord.body.bean.BodyInfoRequest;
import com.soldetec.business.util.ResourceUtils;
import com.soldetec.common.bean.ResopnseBean;
import com.soldetec.lib.common.util.JsonUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 身体信息的presenter
 */
public class BodyInfoPresenter {

    private BodyContract.View2 view;

    public BodyInfoPresenter(BodyContract.View2 view) {
        this.view = view;
    }

    /**
     * 开始加载数据
     */
    public void loadBodyInfo() {
        Map<String, String> map = new HashMap();
        map.put("lt", DeviceParams.getAccountToken());

        HttpHelper.postEncrypted(WebUrls.bodyInfoUrl, map, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                Type type = new TypeToken<ResopnseBean<BodyInfoBean>>() {
                }.getType();
                // A null parse result is passed on as onInfoLoaded(null), the same as a missing
                // profile, so the view has to accept null.
                ResopnseBean<BodyInfoBean> response = JsonUtils.fromJson(result, type);
                if (response == null) {
                    view.onInfoLoaded(null);
                } else {
                    view.onInfoLoaded(response.getData());
                }
            }

            @Override
            public void onFailure(String error) {
                // Load failures go to onMessage with the error text; this callback is separate
                // from the save-failure callback.
                view.onMessage(error);
            }
        });
    }


    /**
     * 提交
     *
     * @param bean bean
     */
    public void submitBodyInfo(BodyInfoRequest bean) {
        Map<String, String> params = new HashMap();
        params.put("lt", DeviceParams.getAccountToken());
        params.put("sex", bean.getSex());
        params.put("age", bean.getAge());

        String height = bean.getHeight();
        if (!TextUtils.isEmpty(height)) {
            // The height text may still carry its display unit; split keeps only the part before
            // the first match of the R.string.ee text, and split treats that text as a regular
            // expression.
            height = height.split(ResourceUtils.getString(R.string.ee))[0];
        }
        params.put("height", height);

        String weight = bean.getWeight();
        if (!TextUtils.isEmpty(weight)) {
            // Same stripping for weight; a weight already reduced to a bare number, as
            // BodyInfoActivity sends it, has no match and passes through whole.
            weight = weight.split(ResourceUtils.getString(R.string.h_))[0];
        }
        params.put("weight", weight);
        params.put("bmi", bean.getBmi());
        params.put("goal", bean.getGoal());
        HttpHelper.postEncrypted(WebUrls.updateBodyInfoUrl, params, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                // Parsed without a type token, because only the code is inspected.
                ResopnseBean response = JsonUtils.fromJson(result, ResopnseBean.class);
                if (response == null) {
                    return;
                }
                // Only a code equal to the string "0" counts as success; any other code calls
                // onSubmitFailed.
                if ("0".equals(response.getCode())) {
                    view.onSubmitSuccess();
                } else {
                    view.onSubmitFailed();
                }
            }

            @Override
            public void onFailure(String error) {
                view.onSubmitFailed();
            }
        });
    }


}
