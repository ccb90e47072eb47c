/*
 * request checks the params and turns them into an OkHttp Request in buildRequest, then enqueue
 * sends it on a lazily created shared client. Each failed attempt goes to retryOrFail, which
 * either re-enqueues the same Request with one fewer retry or ends in deliverFailure; a 2xx body
 * goes to deliverSuccess. Every outcome, including bad input found before sending, is posted to
 * the main thread, so even input errors arrive asynchronously.
 */
package com.xm.xmcommon.business.http;

import android.os.Handler;
import android.os.Looper;

import com.xm.xmcommon.util.XMThreadManager;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Sends XMRequestParams over OkHttp: a form POST (application/x-www-form-urlencoded) or a GET with
 * the params added to the URL's query. A call fails on a network error or a non-2xx status; it is
 * then tried again up to getRetryCount() more times. The callback gets, on the main thread, the
 * raw body text or the last error text. Null param values are sent as "".
 */
public class XMHttpRequestManager {
    /**
     * Built once on first use and shared by every request, so connections and the dispatcher are
     * reused.
     */
    private static OkHttpClient sClient;

    private static synchronized OkHttpClient client() {
        if (sClient == null) {
            // The dispatcher runs calls on XMThreadManager's executor, and connect, read and write
            // each time out after 15 s.
            sClient = new OkHttpClient.Builder()
                    .dispatcher(new Dispatcher(XMThreadManager.getExecutorService()))
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .build();
        }
        return sClient;
    }

    public static void request(XMRequestParams params, XMRequestCallback callback) {
        if (params == null) {
            deliverFailure(callback, "request params is null");
            return;
        }
        Request request;
        // Any failure while building, such as a null param map making the entry loop throw,
        // becomes an "invalid request: …" failure instead of propagating.
        try {
            request = buildRequest(params);
        } catch (Throwable t) {
            deliverFailure(callback, "invalid request: " + t.getMessage());
            return;
        }
        // Null means the URL was null or HttpUrl.parse rejected it, for example a string without
        // an http or https scheme.
        if (request == null) {
            deliverFailure(callback, "invalid url: " + params.getUrl());
            return;
        }
        enqueue(request, params.getRetryCount(), callback);
    }

    private static Request buildRequest(XMRequestParams params) {
        HttpUrl url = params.getUrl() == null ? null : HttpUrl.parse(params.getUrl());
        if (url == null) {
            return null;
        }
        Map<String, String> map = params.getParamMap();
        if (params.isGet()) {
            // newBuilder keeps the URL's existing query, so the params are added after any already
            // there.
            HttpUrl.Builder urlBuilder = url.newBuilder();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (entry.getKey() != null) {
                    urlBuilder.addQueryParameter(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                }
            }
            return new Request.Builder().url(urlBuilder.build()).get().build();
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (entry.getKey() != null) {
                form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        return new Request.Builder().url(url).post(form.build()).build();
    }

    /**
     * retriesLeft counts extra attempts: a retry count of 2 gives up to 3 sends, and 0 or a
     * negative count gives one send.
     */
    private static void enqueue(final Request request, final int retriesLeft, final XMRequestCallback callback) {
        client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String msg = e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName();
                retryOrFail(request, retriesLeft, callback, msg);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body;
                try {
                    ResponseBody responseBody = response.body();
                    // The body is read in full before the finally block closes the response, on
                    // both the success and the error path.
                    body = responseBody == null ? "" : responseBody.string();
                } catch (IOException e) {
                    retryOrFail(request, retriesLeft, callback, e.getMessage() != null ? e.getMessage() : "read error");
                    return;
                } finally {
                    response.close();
                }
                // A non-2xx status is retried like a network error, and its body is discarded.
                if (!response.isSuccessful()) {
                    retryOrFail(request, retriesLeft, callback, "HTTP " + response.code() + " " + response.message());
                    return;
                }
                deliverSuccess(callback, body);
            }
        });
    }

    private static void retryOrFail(Request request, int retriesLeft, XMRequestCallback callback, String msg) {
        if (retriesLeft > 0) {
            // The retry is enqueued at once, with no delay, reusing the same Request.
            enqueue(request, retriesLeft - 1, callback);
        } else {
            deliverFailure(callback, msg);
        }
    }

    private static void deliverSuccess(final XMRequestCallback callback, final String body) {
        if (callback == null) {
            return;
        }
        // A new Handler is made for each delivery; a null callback drops the result.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(body);
            }
        });
    }

    private static void deliverFailure(final XMRequestCallback callback, final String msg) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(msg);
            }
        });
    }
}
