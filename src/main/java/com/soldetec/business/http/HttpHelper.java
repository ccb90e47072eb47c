/*
 * Sends app requests through XMHttpRequestManager after preparing their parameters. The post
 * helpers build an HttpRequest with one mode code for both directions. execute merges common
 * device parameters, chooses GET or POST and transforms the map for the mode. On success it
 * converts the response the same way before calling the caller's HttpCallback. A shared
 * OkHttpClient is configured once when the class loads.
 */
package com.soldetec.business.http;

import com.soldetec.business.app.device.DeviceParams;
import com.soldetec.business.crypto.HouseCrypto;
import com.soldetec.business.crypto.ParamCipher;
import com.xm.xmcommon.business.http.XMHttpRequestManager;
import com.xm.xmcommon.business.http.XMRequestCallback;
import com.xm.xmcommon.business.http.XMRequestParams;
import com.xm.xmcommon.business.http.interceptor.GzipInterceptor;
import com.xm.xmcommon.util.XMThreadManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

public class HttpHelper {
    public static OkHttpClient client;

    static {
        // OkHttp calls run on the XMThreadManager executor with 15-second connect and read
        // timeouts and pass through GzipInterceptor.
        Dispatcher dispatcher = new Dispatcher(XMThreadManager.getExecutorService());
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .dispatcher(dispatcher)
                    .connectTimeout(15000L, TimeUnit.MILLISECONDS)
                    .readTimeout(15000L, TimeUnit.MILLISECONDS)
                    .addInterceptor(new GzipInterceptor())
                    .build();
        }
    }

    public static void postEncrypted(String url, Map<String, String> params, HttpCallback callback) {
        HttpRequest request = new HttpRequest.RequestBuilder()
                .setUrl(url)
                .setParams(params)
                .post()
                .setRequestEncryption("e_p")
                .setResponseEncryption("e_p")
                .build();

        HttpHelper.execute(request, callback);
    }

    /**
     * Same as postEncrypted but passes retryCount on to XMRequestParams. The other helpers leave
     * it at 0.
     */
    public static void postEncryptedWithRetry(String url, Map<String, String> params, int retryCount, HttpCallback callback) {
        HttpRequest request = new HttpRequest.RequestBuilder()
                .setUrl(url)
                .setParams(params)
                .post()
                .setRequestEncryption("e_p")
                .setResponseEncryption("e_p")
                .setRetryCount(retryCount)
                .build();

        HttpHelper.execute(request, callback);
    }

    public static void postJson(String url, Map<String, String> params, HttpCallback callback) {
        HttpRequest request = new HttpRequest.RequestBuilder()
                .setUrl(url)
                .setParams(params)
                .post()
                .setRequestEncryption("e_j")
                .setResponseEncryption("e_j")
                .build();

        HttpHelper.execute(request, callback);
    }

    public static void execute(final HttpRequest request, final HttpCallback callback) {
        // This is the caller's own map, not a copy, so the merge and, in "e_p" mode, the clear
        // below also change the caller's map.
        Map<String, String> params = request.getParams() == null ? new HashMap<String, String>() : request.getParams();
        if (request.getAddCommonParams()) {
            // putAll lets common values replace caller values under the same key.
            params.putAll(DeviceParams.getAppCommonParams());
        }

        // 非 get 都使用 post
        String method = "post";
        if ("GET".equals(request.getMethod())) {
            method = "get";
        }

        // "e_p" collapses the whole map into one string sent under the single key "params". "e_j"
        // swaps in the map ParamCipher returns. Any other value, including null, sends the map
        // unchanged.
        if ("e_p".equals(request.getRequestEncryption())) {
            String encryptedParams = HouseCrypto.encryptMap(params);
            params.clear();
            params.put("params", encryptedParams);
        } else if ("e_j".equals(request.getRequestEncryption())) {
            params = ParamCipher.encryptMap(params);
        }

        XMRequestParams xmParams = new XMRequestParams.Builder()
                .setUrl(request.getUrl())
                .setParamMap(params)
                .setRetryCount(request.getRetryCount())
                .setMethod(method)
                .build();

        XMHttpRequestManager.request(xmParams, new XMRequestCallback() {
            @Override
            public void onSuccess(String response) {
                // With a null callback the response is not converted, so HouseCrypto never hands
                // it to BalanceManager.
                if (callback != null) {
                    if ("e_p".equals(request.getResponseEncryption())) {
                        // Any error yields an empty string, which BalanceManager.refresh, for
                        // example, treats as no data.
                        response = HouseCrypto.decryptAndStore(response);
                    } else if ("e_j".equals(request.getResponseEncryption())) {
                        response = ParamCipher.decryptString(response);
                    }

                    callback.onSuccess(response);
                }
            }

            @Override
            public void onFailure(String paramString) {
                if (callback != null) {
                    callback.onFailure(paramString);
                }
            }
        });
    }
}
