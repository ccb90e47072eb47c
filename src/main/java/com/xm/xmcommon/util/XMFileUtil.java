package com.xm.xmcommon.util;

import java.io.File;

public class XMFileUtil {

    /**
     * False for an empty path or one that cannot be checked (for example a SecurityException).
     */
    public static boolean isFileExists(String path) {
        if (XMStringUtil.isEmpty(path)) {
            return false;
        }
        try {
            return new File(path).exists();
        } catch (Throwable t) {
            return false;
        }
    }
}
