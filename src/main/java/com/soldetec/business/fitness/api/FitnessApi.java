/*
 * Sends three encrypted POST requests for fitness actions: one action's detail, the list of
 * actions, and buying an action. Each method builds a string parameter map, calls
 * HttpHelper.postEncrypted with a URL from WebUrls, and parses the JSON reply inside the HTTP
 * callback, where a "code" of "0" means success. The detail request stores the parsed bean and its
 * raw data object in CurrentFitnessAction before notifying the caller. The list request turns the
 * data array into SportActionBean objects through parseActions. Results reach callers only through
 * the callback objects they pass in.
 */
package com.soldetec.business.fitness.api;

import android.text.TextUtils;

import com.soldetec.business.WebUrls;
import com.soldetec.business.app.device.DeviceParams;
import com.soldetec.business.fitness.bean.FitnessActionBean;
import com.soldetec.business.fitness.bean.SportActionBean;
import com.soldetec.business.fitness.action.ActionLoader;
import com.soldetec.business.fitness.media.CurrentFitnessAction;
import com.soldetec.business.http.HttpCallback;
import com.soldetec.business.http.HttpHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FitnessApi {

    /**
     * Ends in onCourseLoaded with a filled bean or onLoadError with a message. The callback may be
     * null; the bean is then still stored in CurrentFitnessAction.
     */
    public static void requestActionDetail(String courseId, final ActionLoader.Callback2 callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("", DeviceParams.getAccountToken());
        params.put("", courseId);

        HttpHelper.postEncrypted(WebUrls.iosActionInfoUrl, params, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                // msg stays null when parsing throws or when code is "0" but data is missing, so
                // onLoadError can receive null.
                String msg = null;
                FitnessActionBean bean = null;
                JSONObject obj = null;
                try {
                    obj = new JSONObject(result);
                    String code = obj.optString("code");
                    // Any code other than "0" passes the reply's message field to onLoadError.
                    if ("0".equals(code)) {
                        JSONObject jsonInfo = obj.optJSONObject("data");
                        if (jsonInfo != null) {
                            bean = new FitnessActionBean();
                            bean.setId(jsonInfo.optString("", ""));
                            bean.setName(jsonInfo.optString("name", ""));
                            bean.setStep(jsonInfo.optString("step", ""));
                            bean.setBreath(jsonInfo.optString("breath", ""));
                            bean.setFeel(jsonInfo.optString("feel", ""));
                            bean.setErr(jsonInfo.optString("err", ""));
                            bean.setXl_pic(jsonInfo.optString("", ""));
                            bean.setDz_pic(jsonInfo.optString("", ""));
                            bean.setFm_pic(jsonInfo.optString("", ""));
                            bean.setVideo2(jsonInfo.optString("video2", ""));
                            bean.setVideo3(jsonInfo.optString("video3", ""));
                            bean.setVideo2_md5(jsonInfo.optString("video2_md5", ""));
                            bean.setVideo3_md5(jsonInfo.optString("video3_md5", ""));
                            bean.setVideo3_time(jsonInfo.optString("video3_time", ""));
                            bean.setVideo2_time(jsonInfo.optString("video2_time", ""));
                            bean.setBonus(jsonInfo.optInt("bonus"));
                            bean.setNotFree(jsonInfo.optBoolean(""));
                            bean.setIs_buy(jsonInfo.optBoolean("is_buy"));
                        }
                    } else {
                        msg = obj.optString("message");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // obj cannot be null here, because bean is only created after obj was parsed. The
                // current action is set before the callback runs, so the callback can already read
                // it.
                if (bean != null) {
                    CurrentFitnessAction.getInstance().setCurrent(bean, obj.optJSONObject("data"));
                    if (callback != null) {
                        callback.onCourseLoaded(bean);
                    }
                } else {
                    if (callback != null) {
                        callback.onLoadError(msg);
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                if (callback != null) {
                    callback.onLoadError(msg);
                }
            }
        });
    }

    /**
     * The callback is used without a null check, so it must not be null. An empty reply body
     * returns without calling either callback method.
     */
    public static void requestActionList(final ListCallback callback) {
        HashMap<String, String> params = new HashMap<>();

        HttpHelper.postEncrypted(WebUrls.iosActionIndexUrl, params, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                List<SportActionBean> beans = null;
                try {
                    JSONObject obj = new JSONObject(result);
                    String code = obj.optString("code");
                    // Parse errors are swallowed and end in onError below, as do codes other than
                    // "0".
                    if (TextUtils.equals("0", code)) {
                        JSONArray data = obj.optJSONArray("data");
                        if (data != null) {
                            beans = parseActions(data);
                        }
                    }
                } catch (Exception e) {
                }
                // A null or empty list is reported as an error, so onSuccess always receives at
                // least one action; e.g. "data": [] makes parseActions return null, which leads to
                // onError.
                if (beans != null && !beans.isEmpty()) {
                    callback.onSuccess(beans);
                } else {
                    callback.onError("");
                }
            }

            @Override
            public void onFailure(String msg) {
                callback.onError("");
            }
        });
    }

    /**
     * Returns null for a null or empty array. Entries that are not JSON objects are skipped, so
     * the list can still be empty. Missing keys get the opt defaults: 0 for ints, "" for strings
     * and false for booleans.
     */
    private static List<SportActionBean> parseActions(JSONArray data) {
        if (data == null) {
            return null;
        }
        int length = data.length();
        if (length <= 0) {
            return null;
        }
        List<SportActionBean> actions = new ArrayList<>();
        for (int i = 0; i < length; ++i) {
            JSONObject item = data.optJSONObject(i);
            if (item != null) {
                int id = item.optInt("");
                String name = item.optString("name");
                String fmPic = item.optString("");
                boolean notFree = item.optBoolean("");
                int bonus = item.optInt("bonus");
                boolean by = item.optBoolean("");
                int pNum = item.optInt("p_num");

                SportActionBean action = new SportActionBean();
                action.setId(id);
                action.setName(name);
                action.setFmPic(fmPic);
                action.setNotFree(notFree);
                action.setBonus(bonus);
                action.setBy(by);
                action.setpNum(pNum);
                actions.add(action);
            }
        }
        return actions;
    }

    /**
     * Code "0" calls onSuccess with the reply's message. A network failure, unparsable JSON or any
     * other code calls onFailure. An empty reply body calls neither.
     */
    public static void buyAction(String courseId, final MessageCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("", DeviceParams.getAccountToken());
        params.put("", courseId);

        HttpHelper.postEncrypted(WebUrls.iosActionBuyUrl, params, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                boolean emitted = false;
                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.optString("code");
                    if (TextUtils.equals("0", code)) {
                        // The flag is set before onSuccess runs, so if onSuccess throws, the
                        // swallowed exception does not also trigger onFailure.
                        emitted = true;
                        callback.onSuccess(json.optString("message"));
                    }
                } catch (Exception e) {}
                if (!emitted) {
                    callback.onFailure("");
                }
            }

            @Override
            public void onFailure(String msg) {
                callback.onFailure("");
            }
        });
    }

    /**
     * Receives requestActionList results; onSuccess always gets a non-empty list.
     */
    public interface ListCallback {
        void onSuccess(List<SportActionBean> beans);
        void onError(String error);
    }

    /**
     * Receives buyAction results; onSuccess gets the server's message text.
     */
    public interface MessageCallback {
        void onSuccess(String message);
        void onFailure(String message);
    }
}
