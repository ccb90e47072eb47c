package com.xm.xmcommon.constants;

/**
 * The library's environment switch, set once by XMGlobal.init from XMCommonConfig.isTest. The
 * library itself links to no host of its own here: the URLs it calls are those its callers pass
 * (the app's hosts, see the app's UrlConfig).
 */
public class XMDefaultHostLinkConstant {
    private static boolean sIsTest;

    public static void init(boolean isTest) {
        sIsTest = isTest;
    }

    public static boolean isTest() {
        return sIsTest;
    }
}
