package com.xm.xmcommon.business.http;

import java.util.HashMap;
import java.util.Map;

/**
 * One request for XMHttpRequestManager: url, form params, method ("post" or "get") and how many
 * times a failed call is tried again.
 */
public class XMRequestParams {
    public static final String METHOD_POST = "post";
    public static final String METHOD_GET = "get";

    private String url;
    private Map<String, String> paramMap;
    private int retryCount;
    private String method = METHOD_POST;

    private XMRequestParams() {
    }

    public String getUrl() {
        return url;
    }

    /**
     * Never null.
     */
    public Map<String, String> getParamMap() {
        return paramMap;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /**
     * "post" or "get".
     */
    public String getMethod() {
        return method;
    }

    public boolean isGet() {
        return METHOD_GET.equals(method);
    }

    public static class Builder {
        private String url;
        private Map<String, String> paramMap;
        private int retryCount;
        private String method = METHOD_POST;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        /**
         * The entries are copied when build() runs; later changes to the map are not sent.
         */
        public Builder setParamMap(Map<String, String> paramMap) {
            this.paramMap = paramMap;
            return this;
        }

        /**
         * Extra tries after a failed one; negative counts as 0.
         */
        public Builder setRetryCount(int retryCount) {
            this.retryCount = Math.max(0, retryCount);
            return this;
        }

        /**
         * "get" (any case) sends a GET with the params in the query; anything else a form POST.
         */
        public Builder setMethod(String method) {
            this.method = METHOD_GET.equalsIgnoreCase(method) ? METHOD_GET : METHOD_POST;
            return this;
        }

        public Builder get() {
            this.method = METHOD_GET;
            return this;
        }

        public XMRequestParams build() {
            XMRequestParams params = new XMRequestParams();
            params.url = url;
            params.paramMap = paramMap == null ? new HashMap<String, String>() : new HashMap<>(paramMap);
            params.retryCount = retryCount;
            params.method = method;
            return params;
        }
    }
}
