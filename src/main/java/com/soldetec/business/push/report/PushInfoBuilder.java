/*
 * Collects push fields through chained setters and sends them as one parameter map to
 * XMLogManager's push log. Separately, it reports a single push action from raw push JSON. Every
 * field starts as the literal text "null", so a report always carries all eight keys even when a
 * value was never set.
 */
package com.soldetec.business.push.report;

import android.text.TextUtils;

import com.xm.xmlog.XMLogManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PushInfoBuilder {

    /********************基础字段***********************/
    /**
     * 是否有推送，未设置时记为null
     */
    private String isPush = "null";
    /**
     * 推送平台，未设置时记为null
     */
    private String platform = "null";
    /**
     * 推送时间
     */
    private String pushTime = "null";

    /******************推送日志字段*********************/
    /**
     * 推送ID，未设置时记为null
     */
    private String pushId = "null";
    /**
     * 推送标识
     */
    private String pushTag = "null";
    /**
     * 推送带的url参数，未设置时记为null
     */
    private String pushUrl = "null";
    /**
     * 推送url类型，未设置时记为null
     */
    private String pushUrlType = "null";
    /**
     * 推送类型，未设置时记为null
     */
    private String pushType = "null";


    /**
     * Null or empty input is ignored and the earlier value is kept, so a later call with "" cannot
     * clear a field; the same holds for each setter below.
     */
    public PushInfoBuilder setIsPush(String isPush) {
        if (!TextUtils.isEmpty(isPush)) {
            this.isPush = isPush;
        }
        return this;
    }

    public PushInfoBuilder setPushTime(String pushTime) {
        if (!TextUtils.isEmpty(pushTime)) {
            this.pushTime = pushTime;
        }
        return this;
    }

    public PushInfoBuilder setPushId(String pushId) {
        if (!TextUtils.isEmpty(pushId)) {
            this.pushId = pushId;
        }
        return this;
    }

    public PushInfoBuilder setPushUrl(String pushUrl) {
        if (!TextUtils.isEmpty(pushUrl)) {
            this.pushUrl = pushUrl;
        }
        return this;
    }

    public PushInfoBuilder setPushUrlType(String urlType) {
        if (!TextUtils.isEmpty(urlType)) {
            this.pushUrlType = urlType;
        }
        return this;
    }

    public PushInfoBuilder setPushType(String pushType) {
        if (!TextUtils.isEmpty(pushType)) {
            this.pushType = pushType;
        }
        return this;
    }

    /**
     * Despite its name, this sends the report and returns nothing. platform and pushTag have no
     * setters, so they are always sent as "null".
     */
    public void buildParams() {
        Map<String, String> params = new HashMap<>();
        params.put("ispush", this.isPush);
        params.put("platform", this.platform);
        params.put("pushtime", this.pushTime);
        params.put("pushid", this.pushId);
        params.put("pushtag", this.pushTag);
        params.put("pushurl", this.pushUrl);
        params.put("pushurltype", this.pushUrlType);
        params.put("pushtype", this.pushType);
        XMLogManager.getInstance().reportPushLog(params);
    }

    /**
     * 推送服务上报
     */
    public static void reportAction(String pushData, String actionType) {
        try {
            Map<String, String> params = new HashMap<>();
            // Invalid JSON throws here, and the catch below prints it, so nothing is reported.
            JSONObject pushObject = new JSONObject(pushData);
            // optString gives an empty string when pushid is missing, so the report still goes
            // out, with an empty id.
            params.put("pushid", pushObject.optString("pushid"));
            params.put("actionType", actionType);
            params.put("bizType", "0");
            XMLogManager.getInstance().reportPushLog(params);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
