/*
 * Keeps one shared registry of APK download tasks keyed by package name, downloads each APK to a
 * per-package file under the app's external files directory, and hands the finished file to
 * ApkInstaller. startDownload records the task and skips the network when a matching APK is
 * already on disk. Otherwise FileDownloader drives it, and its callbacks update the task's status
 * and progress and pass it to every registered DownloadListener2. queryPackageStatus reads the
 * same map, and for packages never started it falls back to the installed-app list and then the
 * APK cache. notifyInstallFinish is called from outside once an install ends and reports only
 * packages that are tracked here or were passed to installPackage.
 */
package com.soldetec.business.nativeh5.download;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.soldetec.business.AppHolder;
import com.soldetec.business.nativeh5.model.AppTask;
import com.soldetec.business.util.ApkInstaller;
import com.soldetec.lib.common.download.DownloadCallback;
import com.soldetec.lib.common.download.FileDownloader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 下载统一管理
 */
public class DownloadManager {

    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a partly built instance.
     */
    private static volatile DownloadManager instance;

    /**
     * Relative subdirectory passed to getExternalFilesDir. Each APK inside it is named after its
     * package, as "<pkgName>.apk".
     */
    private final String apkDir = "H5AppDownload" + File.separator + "apk";

    /**
     * Holds the latest task per package name; a second startDownload for the same package replaces
     * the earlier entry, and entries are never removed.
     */
    private Map<String, AppTask> taskMap;

    /**
     * Holds packages installed through installPackage rather than downloaded here, so
     * notifyInstallFinish still reports them.
     */
    private Set<String> installedPackages;

    /**
     * Listeners in registration order; addListener keeps each one at most once.
     */
    private List<DownloadListener2> listeners;

    private DownloadManager() {
        this.taskMap = new HashMap<>();
        this.installedPackages = new HashSet<>();
        this.listeners = new ArrayList<>();
    }

    /**
     * The first null check skips locking once the instance exists; the second stops two threads
     * that both saw null from each creating one.
     */
    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    public void addListener(DownloadListener2 listener) {
        if (listener == null) {
            return;
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(DownloadListener2 listener) {
        if (listener == null) {
            return;
        }
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * Fails at once with "param error" when the URL, the package name or the computed path is
     * empty. getApkPath gives an empty path when external storage is unavailable or the name
     * leaves the directory, as "../x" does.
     */
    public void startDownload(final Activity activity, final AppTask task) {
        String pkgName = task.getPkgName();
        final String url = task.getDownloadUrl();
        String apkPath = getApkPath(pkgName);
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(apkPath)) {
            task.setErrorMsg("param error");
            task.setStatus(AppTask.T_STATUS_FAILURE);
            notifyFailure(task);
            return;
        }
        // The task is registered before the cache check, so status queries and install-finish
        // notifications find it even when nothing is downloaded.
        taskMap.put(pkgName, task);
        final File file = new File(apkPath);
        // 已下载过对应的apk时直接安装
        if (isApkDownloaded(apkPath, pkgName)) {
            installApk(activity, file, task);
            return;
        }
        FileDownloader.download(url, file, new DownloadCallback() {
            @Override
            public void onStart() {
                super.onStart();
                task.setProgress(0);
                task.setStatus(AppTask.T_STATUS_START);
                notifyStart(task);
            }

            @Override
            public void onProgress(int progress) {
                super.onProgress(progress);
                task.setStatus(AppTask.T_STATUS_DOWNLOADING);
                // Listeners hear progress only when the value changes, so repeated callbacks with
                // the same percentage are dropped; the status still becomes DOWNLOADING on each
                // call.
                if (task.getProgress() != progress) {
                    task.setProgress(progress);
                    notifyProgress(task);
                }
            }

            @Override
            public void onFailure() {
                super.onFailure();
                task.setProgress(0);
                task.setStatus(AppTask.T_STATUS_FAILURE);
                notifyFailure(task);
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                installApk(activity, file, task);
            }
        });
    }

    /**
     * Marks the task SUCCESS with progress 100 and notifies listeners before starting the
     * installer. INSTALLED comes later, through notifyInstallFinish.
     */
    private void installApk(Activity activity, File file, AppTask task) {
        task.setProgress(100);
        task.setStatus(AppTask.T_STATUS_SUCCESS);
        notifySuccess(task);
        ApkInstaller.installApk(activity, file, task.getPkgName());
    }

    /**
     * A tracked task reports its own status. Otherwise the device is checked in order: installed
     * app gives INSTALLED, a matching cached APK gives SUCCESS, anything else gives INIT.
     */
    private int getTaskStatus(String pkgName) {
        if (taskMap.containsKey(pkgName)) {
            return taskMap.get(pkgName).getStatus();
        } else {
            String apkPath = getApkPath(pkgName);
            if (ApkInstaller.isAppInstalled(AppHolder.getContext(), pkgName)) {
                return AppTask.T_STATUS_INSTALLED;
            } else if (isApkDownloaded(apkPath, pkgName)) {
                return AppTask.T_STATUS_SUCCESS;
            } else {
                return AppTask.T_STATUS_INIT;
            }
        }
    }

    /**
     * Returns null, not an empty array, for a null or empty list. Each entry carries pkgName,
     * status and progress; progress is copied only for DOWNLOADING and is 0 otherwise.
     */
    public JSONArray queryPackageStatus(List<String> packageList) {
        if (packageList == null || packageList.isEmpty()) {
            return null;
        }
        JSONArray result = new JSONArray();
        for (String pkgName : packageList) {
            int status = getTaskStatus(pkgName);
            JSONObject jsonObject = new JSONObject();
            AppTask task = new AppTask();
            if (status == AppTask.T_STATUS_DOWNLOADING) {
                if (taskMap.containsKey(pkgName)) {
                    AppTask temp = taskMap.get(pkgName);
                    task.setProgress(temp.getProgress());
                }
            } else if (status == AppTask.T_STATUS_INSTALLED) {
                // A tracked task can still say INSTALLED after the app was removed, so the device
                // is checked again and the package is reported as INIT.
                if (!ApkInstaller.isAppInstalled(AppHolder.getContext(), pkgName)) {
                    status = AppTask.T_STATUS_INIT;
                }
            }
            task.setStatus(status);
            task.setPkgName(pkgName);
            try {
                jsonObject.put("pkgName", task.getPkgName());
                jsonObject.put("status", task.getStatus());
                jsonObject.put("progress", task.getProgress());
                result.put(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    // apk文件的包名与目标包名一致时视为已下载
    private boolean isApkDownloaded(String apkPath, String packageName) {
        String packageNameFromApk = ApkInstaller.getPackageNameFromApk(AppHolder.getContext(), apkPath);
        return TextUtils.equals(packageName, packageNameFromApk);
    }

    private void notifyStart(AppTask task) {
        for (DownloadListener2 listener : listeners) {
            listener.onStart(task);
        }
    }

    private void notifyProgress(AppTask task) {
        for (DownloadListener2 listener : listeners) {
            listener.onProgress(task);
        }
    }

    private void notifyFailure(AppTask task) {
        for (DownloadListener2 listener : listeners) {
            listener.onFailure(task);
        }
    }

    private void notifySuccess(AppTask task) {
        for (DownloadListener2 listener : listeners) {
            listener.onSuccess(task);
        }
    }

    /**
     * Uses the tracked task, or builds a bare one for a package passed to installPackage; any
     * other package produces no callback.
     */
    public void notifyInstallFinish(String packageName) {
        AppTask task = null;
        if (taskMap.containsKey(packageName)) {
            task = taskMap.get(packageName);
        } else if (installedPackages.contains(packageName)) {
            task = new AppTask();
            task.setPkgName(packageName);
        }
        if (task != null) {
            task.setStatus(AppTask.T_STATUS_INSTALLED);
            for (DownloadListener2 listener : listeners) {
                listener.onInstallFinish(task);
            }
        }
    }

    /**
     * The package is recorded before the installer starts, so the later install-finish
     * notification is not dropped.
     */
    public void installPackage(Context context, String path, String packageName) {
        installedPackages.add(packageName);
        ApkInstaller.installApk(context, path, packageName);
    }

    private String getApkPath(String pkgName) {
        File cacheDir = AppHolder.getContext().getExternalFilesDir(apkDir);
        if (cacheDir == null) {
            return "";
        }
        try {
            File apkFile = new File(cacheDir, pkgName + ".apk");
            // The trailing separator makes the check require a real child of the directory;
            // pkgName "../a" resolves to the parent and yields "".
            if (!apkFile.getCanonicalPath().startsWith(cacheDir.getCanonicalPath() + File.separator)) {
                return "";
            }
        } catch (IOException e) {
            return "";
        }
        return cacheDir.getAbsolutePath() + File.separator + pkgName + ".apk";
    }
}
