/*
 * Holds one APK download's URL, package name, progress, error text and status. DownloadManager
 * changes it in place and passes the same object to listeners. Status codes run from INIT (0) to
 * INSTALLED (5): START and DOWNLOADING lead to SUCCESS or FAILURE, and INSTALLED is set only after
 * an install finishes.
 */
package com.soldetec.business.nativeh5.model;

/**
 * 下载任务
 */
public class AppTask {

    public static final int T_STATUS_INIT = 0;          // 仅初始化
    public static final int T_STATUS_START = 1;         // 开始下载
    public static final int T_STATUS_DOWNLOADING = 2;   // 正在下载
    public static final int T_STATUS_SUCCESS = 3;       // 下载完成
    public static final int T_STATUS_FAILURE = 4;       // 下载失败
    public static final int T_STATUS_INSTALLED = 5;     // 安装完成

    private String downloadUrl;
    private String pkgName;
    private String errorMsg;
    /**
     * DownloadManager sets it to 0 on start and on failure, to 100 on success, and otherwise to
     * the downloader's reported value.
     */
    private int progress;

    private int status = T_STATUS_INIT;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
