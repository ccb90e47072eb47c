/*
 * Receives one download task at each stage of its life: start, progress, failure, success and
 * finished install.
 */
package com.soldetec.business.nativeh5.download;

import com.soldetec.business.nativeh5.model.AppTask;

/**
 * 下载统一回调
 */
public interface DownloadListener2 {
    void onStart(AppTask task);
    void onProgress(AppTask task);
    void onFailure(AppTask task);
    void onSuccess(AppTask task);
    void onInstallFinish(AppTask task);
}
