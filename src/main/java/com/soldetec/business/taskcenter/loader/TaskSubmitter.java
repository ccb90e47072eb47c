/*
 * Claims a task's reward from the server and reports the result. submitTask sends an encrypted
 * post. On a response with code "0" it adds the reward to the local balance, posts event 21 and
 * passes the reward fields to the callback. Every other outcome ends in onFailure: a network
 * error, another code, an empty or unparsable body, or a missing data object. A null callback is
 * allowed and only skips the notification.
 */
package com.soldetec.business.taskcenter.loader;

import android.text.TextUtils;

import com.soldetec.business.WebUrls;
import com.soldetec.business.app.core.EventNotifier;
import com.soldetec.business.common.balance.BalanceManager;
import com.soldetec.business.http.HttpCallback;
import com.soldetec.business.http.HttpHelper;
import com.soldetec.business.taskcenter.callback.TaskClaimCallback;
import com.soldetec.lib.common.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 任务奖励提交
 */
public class TaskSubmitter {

    /**
     * 提交任务
     * @param taskId 任务id
     * @param callback 回调
     */
    public static void submitTask(String taskId, String ecpm_info, TaskClaimCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("task_id", taskId);
        // ecpm_info is sent only when non-empty, so a plain claim made with null leaves the key
        // out.
        if (!TextUtils.isEmpty(ecpm_info)) {
            params.put("ecpm_info", ecpm_info);
        }
        params.put("click_redbag", "");
        HttpHelper.postEncrypted(WebUrls.taskRewardUrl, params, new HttpCallback() {
            @Override
            public void onSuccess(String body) {
                try {
                    if (!TextUtils.isEmpty(body)) {
                        JSONObject jo = new JSONObject(body);
                        String code = jo.optString("code");
                        // supc comes from the top level of the response, not from data, and
                        // defaults to 0 when absent.
                        int supc = jo.optInt("supc");
                        if ("0".equals(code)) {
                            JSONObject data = jo.optJSONObject("data");

                            int food = data.optInt("food",0);
                            int all_meat = data.optInt("all_food",0);
                            String bonus = data.optString("bonus");
                            int total = data.optInt("total", 0);
                            int num = data.optInt("num", 0);
                            // The balance grows by the parsed bonus plus supc. For example, bonus
                            // "50" with supc 10 adds 60.
                            int curr_num = StringUtils.toInt(bonus) + supc;
                            BalanceManager.getInstance().addBonus(
                                    curr_num
                            );
                            EventNotifier.getInstance().postEvent(21);
                            if (callback != null) {
                                callback.onClaimed(taskId, bonus, supc, total, num,food,all_meat);
                            }
                            // Returning here keeps the success path from falling through to
                            // onFailure below.
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onFailure(String msg) {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }
}
