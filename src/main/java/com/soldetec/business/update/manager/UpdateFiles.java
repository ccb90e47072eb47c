/*
 * Derives where a downloaded update package is cached and reads the version stored in a package
 * file. getApkPath names the file after HashUtil.hashString of the download URL, inside the disk
 * cache directory. getArchiveVersion parses the file through PackageManager.
 */
package com.soldetec.business.update.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.soldetec.business.AppHolder;
import com.soldetec.lib.common.util.FileUtils;
import com.soldetec.lib.common.util.HashUtil;

import java.io.File;

public class UpdateFiles {

    public static String cacheDirName = "cache";

    private static String getCacheDir() {
        File file = FileUtils.getDiskCacheDir(AppHolder.getContext(), cacheDirName);
        // With no cache directory the prefix is empty, so getApkPath returns the hashed name
        // directly under "/".
        if (file != null) return file.getAbsolutePath();
        else return "";
    }

    public static String getApkPath(String url) {
        String apk = HashUtil.hashString(url) + ".apk";
        return getCacheDir() + "/" + apk;
    }

    /**
     * Returns null when the file cannot be parsed as a package or any exception is thrown, so
     * callers must check for null before comparing versions.
     */
    public static String getArchiveVersion(Context context, String filePath) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageArchiveInfo(filePath, 0);
            if (packageInfo == null) return null;
            return packageInfo.versionName;
        } catch (Exception e) {
            return null;
        }
    }
}
