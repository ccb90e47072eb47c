/*
 * Fetches step records and hands them to a Listener. loadStepChart posts an empty parameter map
 * with HttpHelper.postEncrypted to WebUrls.stepRecordUrl. A response whose code is "0" has its
 * data array turned into StepChartBean objects. Each HTTP callback leads to one listener call,
 * onSuccess with the list or onFailure, and to none when the listener is null.
 */
package com.soldetec.business.userrecord.stepchart.presenter;

import android.text.TextUtils;

import com.soldetec.business.WebUrls;
import com.soldetec.business.http.HttpCallback;
import com.soldetec.business.http.HttpHelper;
import com.soldetec.business.userrecord.stepchart.bean.StepChartBean;
import com.soldetec.lib.common.util.JsonUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StepChartPresenter {
    private Listener listener;

    public StepChartPresenter(Listener listener) {
        this.listener = listener;
    }

    public void loadStepChart() {
        HashMap<String, String> map = new HashMap<>();
        HttpHelper.postEncrypted(WebUrls.stepRecordUrl, map, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                // Stays null unless parsing fully succeeds; null below means failure.
                List<StepChartBean> listStepBeans = null;
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String code = jsonObject.optString("code");
                        // Another code, a non-JSON body, or a missing data array leaves the list
                        // null; a missing array makes json null, so toString throws and is caught
                        // below.
                        if ("0".equals(code)) {
                            JSONArray json = jsonObject.optJSONArray("data");
                            listStepBeans = JsonUtils.jsonToList(json.toString(), StepChartBean.class);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (listener != null) {
                    if (listStepBeans != null) {
                        listener.onSuccess(listStepBeans);
                    } else {
                        // Server or parse failures carry an empty message, while transport errors
                        // pass their text on.
                        listener.onFailure("");
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                if (listener != null) {
                    listener.onFailure(error);
                }
            }
        });

    }

    public interface Listener {
        void onSuccess(List<StepChartBean> stepChartBeans);

        void onFailure(String error);
    }
}
