package com.soldetec.business.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Hands downloaded APKs to the system installer and answers whether a package is installed.
 * From Android 7 the file goes out through the FileProvider with authority
 * {@code <applicationId>.fileprovider}.
 */
public class ApkInstaller {

    public static void installApk(Context context, String apkPath, String packageName) {
        if (TextUtils.isEmpty(apkPath)) {
            return;
        }
        installApk(context, new File(apkPath), packageName);
    }

    /**
     * {@code packageName} is the package the file is expected to hold; a readable APK of another
     * package is not installed.
     */
    public static void installApk(Context context, File apkFile, String packageName) {
        if (context == null || apkFile == null || !apkFile.exists()) {
            return;
        }
        String filePackage = getPackageNameFromApk(context, apkFile.getAbsolutePath());
        if (!TextUtils.isEmpty(packageName) && filePackage != null && !packageName.equals(filePackage)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Throws when the manifest declares no provider for this authority.
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(apkFile);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Null when the file is missing or not a readable APK.
     */
    public static String getPackageNameFromApk(Context context, String apkPath) {
        if (context == null || TextUtils.isEmpty(apkPath) || !new File(apkPath).exists()) {
            return null;
        }
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        return info == null ? null : info.packageName;
    }
}
