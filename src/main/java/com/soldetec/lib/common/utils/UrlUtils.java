package com.soldetec.lib.common.utils;

/** URL building. */
public final class UrlUtils {

    private UrlUtils() {
    }

    /**
     * Appends an encoded query string ("a=1&b=2") to {@code url}, before any "#fragment", with
     * "?" or "&" as the url needs.
     */
    public static String appendParams(String url, String query) {
        if (url == null || url.isEmpty() || query == null || query.isEmpty()) {
            return url;
        }
        String q = query.startsWith("?") || query.startsWith("&") ? query.substring(1) : query;
        String fragment = "";
        int hash = url.indexOf('#');
        String base = url;
        if (hash >= 0) {
            fragment = url.substring(hash);
            base = url.substring(0, hash);
        }
        String sep;
        if (base.indexOf('?') < 0) {
            sep = "?";
        } else if (base.endsWith("?") || base.endsWith("&")) {
            sep = "";
        } else {
            sep = "&";
        }
        return base + sep + q + fragment;
    }
}
