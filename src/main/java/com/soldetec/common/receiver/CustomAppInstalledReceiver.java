package com.soldetec.common.receiver;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;

import com.soldetec.business.nativeh5.download.DownloadManager;

/**
 * Registered at run time for package installs; an installed package finishes the matching H5
 * download task, which tells the page that the app is now installed.
 */
public class CustomAppInstalledReceiver extends BroadcastReceiver {

    private static Application registeredApp;

    /**
     * Registers once per application; later calls do nothing.
     */
    public static synchronized void register(Application app) {
        if (app == null || app == registeredApp) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addDataScheme("package");
        app.registerReceiver(new CustomAppInstalledReceiver(), filter);
        registeredApp = app;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        Uri data = intent.getData();
        String packageName = data == null ? null : data.getSchemeSpecificPart();
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        DownloadManager.getInstance().notifyInstallFinish(packageName);
    }
}
