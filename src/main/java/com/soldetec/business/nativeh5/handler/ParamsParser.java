/*
 * Turns a JSON object string of request parameters into a flat string map, replacing placeholder
 * values with local account and device data. parseParams walks every key and sends any value
 * shaped like __name__ to resolvePlaceholder. resolvePlaceholder matches a fixed set of names and
 * returns any other placeholder unchanged. RequestHandler sends the resulting map as request
 * parameters.
 */
package com.soldetec.business.nativeh5.handler;

import com.soldetec.business.AppHolder;
import com.soldetec.business.app.account.manager.AccountManager;
import com.soldetec.business.app.device.DeviceParams;
import com.soldetec.business.wechat.WXManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 解析接口参数
 */
public class ParamsParser {

    /**
     * Returns null when the text is not a JSON object, including empty text; callers treat null as
     * a parse failure. getString turns non-string values into text, so {"a":1} maps "a" to "1".
     */
    public static Map<String, String> parseParams(String params) {
        try {
            Map<String, String> paramsMap = new HashMap<>();
            JSONObject jsonObject = new JSONObject(params);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = jsonObject.getString(key);
                // 形如 __xxx__ 的值为占位符，替换为本地数据
                if (value != null && value.startsWith("__") && value.endsWith("__")) {
                    value = resolvePlaceholder(value);
                    // A placeholder whose local source has no value becomes the literal text
                    // "null" instead of leaving the key out.
                    if (value == null) {
                        value = "null";
                    }
                }
                paramsMap.put(key, value);
            }
            return paramsMap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Unmatched names such as "__foo__" come back as they are. "__installedwechat__" gives "1" or
     * "0", and "__usertype__" gives the platform number as text.
     */
    private static String resolvePlaceholder(String placeholder) {
        if (placeholder == null) {
            return "null";
        }
        if (placeholder.equals("__lt__")) {
            return DeviceParams.getAccountToken();
        }
        if (placeholder.equals("__tsid__")) {
            return AccountManager.getInstance(AppHolder.getContext()).getTsid();
        }
        if (placeholder.equals("__accountname__")) {
            return DeviceParams.getAccountSession();
        }
        if (placeholder.equals("__avator__")) {
            return AccountManager.getInstance(AppHolder.getContext()).getFigureUrl();
        }
        if (placeholder.equals("__nickname__")) {
            return AccountManager.getInstance(AppHolder.getContext()).getNickname();
        }
        if (placeholder.equals("__installedwechat__")) {
            boolean installed = WXManager.getInstance(AppHolder.getContext()).isWeChatInstalled();
            return installed ? "1" : "0";
        }
        if (placeholder.equals("__appinfo__")) {
            return DeviceParams.getAppInfo();
        }
        if (placeholder.equals("__smdeviceid__")) {
            return DeviceParams.getSmDeviceId();
        }
        if (placeholder.equals("__appinfolist__")) {
            return DeviceParams.getDefaultValue();
        }
        if (placeholder.equals("__installtime__")) {
            return DeviceParams.getInstallTimeForRiskControl();
        }
        if (placeholder.equals("__usertype__")) {
            int curPlatform = AccountManager.getInstance(AppHolder.getContext()).getCurPlatform();
            return String.valueOf(curPlatform);
        }
        return placeholder;
    }
}
