package com.soldetec.business.notify;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.soldetec.business.AppHolder;
import com.soldetec.business.update.manager.UpdateFiles;
import com.soldetec.business.util.ApkInstaller;

/**
 * Progress notification of an app update the user agreed to (update type 1): shown when the
 * download starts, advanced with each progress step, and at 100 % taken down while the
 * downloaded APK goes to the installer.
 */
public class UpdateNotifier {

    private static final int NOTIFY_ID = 0x0D0A;
    private static final String CHANNEL_ID = "app_update";

    private static UpdateNotifier instance;

    /**
     * The download this notification follows; null while none runs, so progress of a download
     * started without it (types 2 and 3 have their own dialogs) is ignored.
     */
    private String downloadUrl;

    private UpdateNotifier() {
    }

    public static synchronized UpdateNotifier getInstance() {
        if (instance == null) {
            instance = new UpdateNotifier();
        }
        return instance;
    }

    public void startDownload(String url) {
        downloadUrl = url;
        notifyProgress(0);
    }

    public void updateProgress(int progress) {
        if (downloadUrl == null) {
            return;
        }
        if (progress < 100) {
            notifyProgress(progress);
            return;
        }
        String apkPath = UpdateFiles.getApkPath(downloadUrl);
        downloadUrl = null;
        Context context = AppHolder.getContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(NOTIFY_ID);
        }
        ApkInstaller.installApk(context, apkPath, context.getPackageName());
    }

    private void notifyProgress(int progress) {
        Context context = AppHolder.getContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(com.bubu.qingsong.R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(com.bubu.qingsong.R.drawable.push)
                .setContentTitle(context.getString(com.bubu.qingsong.R.string.app_name))
                .setContentText(context.getString(com.soldetec.business.R.string.up_version_down_ing) + " " + progress + "%")
                .setProgress(100, progress, false)
                .setOngoing(true)
                .setOnlyAlertOnce(true);
        manager.notify(NOTIFY_ID, builder.build());
    }
}
