package com.soldetec.business.share;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * URIs for handing the app's files to other apps (WeChat, camera apps). From Android 7 a file://
 * URI may not leave the app, so the file goes out through the app's FileProvider
 * ({@code <package>.fileprovider}, paths in res/xml/file_paths.xml).
 */
public class ShareFileUtils {

    /**
     * URI of an image sent to another app with a share intent; null for a null file.
     */
    public static Uri getShareUri(Context context, File file) {
        return toUri(context, file);
    }

    /**
     * URI a camera app writes its picture to for a page's file input.
     */
    public static Uri getFileUri(Activity activity, File file) {
        return toUri(activity, file);
    }

    private static Uri toUri(Context context, File file) {
        if (context == null || file == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            } catch (IllegalArgumentException e) {
                // The file lies outside every path the provider declares.
                e.printStackTrace();
                return null;
            }
        }
        return Uri.fromFile(file);
    }
}
