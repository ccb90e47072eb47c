package com.xm.xmcommon.business.http;

/**
 * Both methods are called on the main thread: onSuccess with the raw response body, onFailure
 * with a short error text.
 */
public interface XMRequestCallback {
    void onSuccess(String result);

    void onFailure(String errorMsg);
}
