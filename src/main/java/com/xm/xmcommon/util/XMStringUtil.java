package com.xm.xmcommon.util;

public class XMStringUtil {

    /**
     * True for null and "".
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * null becomes "", anything else is returned unchanged.
     */
    public static String nonNull(String str) {
        return str == null ? "" : str;
    }
}
