package com.xm.xmcommon.util;

import android.content.Context;
import android.content.pm.PackageInfo;

public class XMAppInfoUtil {

    /**
     * The app's PackageInfo, or null when the context is null or the lookup fails.
     */
    public static PackageInfo getPackageInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * versionName from the manifest, or null when it cannot be read.
     */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? null : info.versionName;
    }

    public static long getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0L : info.getLongVersionCode();
    }

    /**
     * When the package was first installed, in ms since the epoch; 0 when unknown.
     */
    public static long getFirstInstallTime(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0L : info.firstInstallTime;
    }

    public static String getAppName(Context context) {
        if (context == null) {
            return "";
        }
        try {
            CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
            return label == null ? "" : label.toString();
        } catch (Throwable t) {
            return "";
        }
    }
}
