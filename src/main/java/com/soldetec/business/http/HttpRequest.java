/*
 * Describes one request for HttpHelper.execute: URL, method, retry count, request and response
 * mode codes, the parameter map and whether common parameters are added. Instances come only from
 * RequestBuilder. The builder collects values in its own fields and copies them into one
 * preallocated HttpRequest when build is called.
 */
package com.soldetec.business.http;

import android.text.TextUtils;

import java.util.Map;

public class HttpRequest {
    private String url;
    private String method;
    private int retryCount;
    private String requestEncryption;
    private String responseEncryption;
    private Map<String, String> params;
    private boolean addCommonParams = true;

    private HttpRequest() {

    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public String getRequestEncryption() {
        return requestEncryption;
    }

    public String getResponseEncryption() {
        return responseEncryption;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public boolean getAddCommonParams() {
        return addCommonParams;
    }

    public static class RequestBuilder {
        private String url;
        private String method;
        private int retryCount;
        private String requestEncryption;
        private String responseEncryption;
        private Map<String, String> params;
        /**
         * On by default, so common device parameters are merged unless setAddCommonParams(false)
         * is called.
         */
        private boolean addCommonParams = true;

        /**
         * Created with the builder, so every build call returns this same object, overwritten with
         * the builder's current values.
         */
        private final HttpRequest request = new HttpRequest();

        public RequestBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        /**
         * Any string is accepted, but HttpHelper.execute treats only exactly "GET" as GET and
         * sends everything else as POST.
         */
        public RequestBuilder setMethod(String method) {
            this.method = method;
            return this;
        }

        public RequestBuilder setRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public RequestBuilder setRequestEncryption(String requestEncryption) {
            this.requestEncryption = requestEncryption;
            return this;
        }

        public RequestBuilder setResponseEncryption(String responseEncryption) {
            this.responseEncryption = responseEncryption;
            return this;
        }

        public RequestBuilder setParams(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public RequestBuilder setAddCommonParams(boolean addCommonParams) {
            this.addCommonParams = addCommonParams;
            return this;
        }

        public RequestBuilder post() {
            this.method = "POST";
            return this;
        }

        public RequestBuilder get() {
            this.method = "GET";
            return this;
        }

        public HttpRequest build() {
            // An unset or empty method becomes "POST".
            if (TextUtils.isEmpty(this.method)) {
                this.method = "POST";
            }

            request.url = this.url;
            request.method = this.method;
            request.retryCount = this.retryCount;
            request.requestEncryption = this.requestEncryption;
            request.responseEncryption = this.responseEncryption;
            // The map reference is stored as given, so later changes to it, including those made
            // by execute, show through both the caller's variable and the request.
            request.params = this.params;
            request.addCommonParams = this.addCommonParams;
            return request;
        }
    }
}
