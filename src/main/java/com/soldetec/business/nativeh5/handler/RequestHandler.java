/*
 * Serves the web layer's request call. It reads url, params, encryption flags and method from the
 * "params" object, checks the host against an allow list, builds parameters through ParamsParser
 * and sends the request through HttpHelper. Every early failure and every HTTP outcome reaches the
 * bridge handler. A response body must parse as a JSON object, or it is reported as a failure
 * together with the raw text.
 */
package com.soldetec.business.nativeh5.handler;

import android.text.TextUtils;

import com.bubu.qingsong.R;
import com.soldetec.business.http.HttpCallback;
import com.soldetec.business.http.HttpHelper;
import com.soldetec.business.http.HttpRequest.RequestBuilder;
import com.soldetec.business.nativeh5.dsbridge.CompletionHandler;
import com.soldetec.business.util.ResourceUtils;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 处理app.request接口
 */
public class RequestHandler {

    /**
     * A null handler is allowed; every report is guarded, and the request is still sent.
     */
    public static void request(JSONObject params, CompletionHandler handler) {
        if (params == null) {
            if (handler != null) {
                handler.faile("传参为空");
            }
            return;
        }
        JSONObject paramsObject = params.optJSONObject("params");
        if (paramsObject == null) {
            if (handler != null) {
                handler.faile("params参数非JSON对象");
            }
            return;
        }
        String url = paramsObject.optString("url");
        // optString gives "" when the key is absent, and parseParams returns null for "", so a
        // missing params field fails here instead of sending an empty request.
        String paramsString = paramsObject.optString("params");
        boolean needEncryptRequest = paramsObject.optBoolean("needEncryptRequest", false);
        boolean needDecryptResult = paramsObject.optBoolean("needDecryptResult", false);
        // Defaults when a field is absent: POST, no encryption either way, and encryptType 2.
        boolean postRequest = paramsObject.optBoolean("postRequest", true);
        int encryptType = paramsObject.optInt("encryptType", 2);
        if (!isUrlInWhitelist(url)) {
            if (handler != null) {
                handler.faile("接口host不在白名单内url: " + url);
            }
            return;
        }
        Map<String, String> paramsMap = ParamsParser.parseParams(paramsString);
        if (paramsMap == null) {
            if (handler != null) {
                handler.faile("params参数解析异常");
            }
            return;
        }
        String requestEncrypt = "";
        String responseEncrypt = "";
        // Only types 1 and 2 map to a code, "e_j" and "e_p"; for any other type the setting stays
        // "".
        if (needEncryptRequest) {
            if (encryptType == 1) {
                requestEncrypt = "e_j";
            } else if (encryptType == 2) {
                requestEncrypt = "e_p";
            }
        }
        if (needDecryptResult) {
            if (encryptType == 1) {
                responseEncrypt = "e_j";
            } else if (encryptType == 2) {
                responseEncrypt = "e_p";
            }
        }
        String method;
        if (postRequest) {
            method = "POST";
        } else {
            method = "GET";
        }
        HttpHelper.execute(new RequestBuilder()
                .setUrl(url)
                .setParams(paramsMap)
                .setMethod(method)
                .setRequestEncryption(requestEncrypt)
                .setResponseEncryption(responseEncrypt)
                .build(), new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                if (handler != null) {
                    try {
                        JSONObject object = new JSONObject(result);
                        handler.complete(object);
                    } catch (Exception e) {
                        handler.faile("接口返回参数解析异常___返回参数 = " + result);
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                if (handler != null) {
                    handler.faile("接口请求失败___异常信息 = " + error);
                }
            }
        });
    }

    /**
     * The allow list holds a single host taken from a string resource. A host passes if it equals
     * the entry or ends with "." plus the entry, so entry "b.com" admits "a.b.com" but not
     * "xb.com". A malformed URL or an empty host gives false.
     */
    public static boolean isUrlInWhitelist(String url) {
        try {
            List<String> whiteList = new ArrayList<>();
            whiteList.add(ResourceUtils.getString(R.string.hj));
            URL myUrl = new URL(url);
            String host = myUrl.getHost();
            if (TextUtils.isEmpty(host)) {
                return false;
            }
            for (String listUrl : whiteList) {
                if (host.equals(listUrl) || host.endsWith(listUrl.startsWith(".") ? listUrl : "." + listUrl)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
