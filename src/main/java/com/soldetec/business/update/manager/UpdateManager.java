/*
 * A single app-wide manager for APK updates. checkUpdateWithMode posts an encrypted request,
 * parses the CheckInfo reply and stores the OtaInfo fields. prepareLocalApk may then handle an
 * already-downloaded file itself. Otherwise manual mode asks through a dialog, and silent mode
 * branches on update type: 1 prompts then downloads, 2 shows progress and downloads, 3 downloads
 * silently on Wi-Fi. FileDownloader callbacks become message codes 0 to 3 on a main-looper
 * handler, which drives the notifier, UpdateDialogManager and the download state. As an
 * EventNotifier observer, event type 1 retries a pending Wi-Fi download. Each check overwrites the
 * shared fields.
 */
package com.soldetec.business.update.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.soldetec.business.AppHolder;
import com.soldetec.business.R;
import com.soldetec.business.WebUrls;
import com.soldetec.business.app.event.ActionEvent;
import com.soldetec.business.app.core.EventNotifier;
import com.soldetec.business.app.device.DeviceParams;
import com.soldetec.business.common.toast.ToastUtils;
import com.soldetec.business.common.view.dialog.DialogFactory;
import com.soldetec.business.common.view.dialog.DialogHelper;
import com.soldetec.business.common.view.dialog.NoBgLoadingDialog;
import com.soldetec.business.http.HttpCallback;
import com.soldetec.business.http.HttpHelper;
import com.soldetec.business.notify.UpdateNotifier;
import com.soldetec.business.update.bean.CheckInfo;
import com.soldetec.business.update.bean.OtaInfo;
import com.soldetec.business.util.ApkInstaller;
import com.soldetec.lib.common.download.DownloadCallback;
import com.soldetec.lib.common.download.FileDownloader;
import com.soldetec.lib.common.util.JsonUtils;
import com.soldetec.lib.common.util.NetworkUtils;
import com.soldetec.lib.common.util.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

/*********************************************************
 * APK 升级管理器
 */
public class UpdateManager implements Observer {

    private static UpdateManager instance;

    private String versionName;
    private String description;
    private String downloadUrl;

    // 升级标题
    private String title;
    // 升级弹窗图片
    private String imgUrl;
    /**
     * -1 until a check succeeds; 1, 2 and 3 select the flows in checkUpdateWithMode.
     */
    private int updateType = -1;
    /**
     * 0 is silent, 1 is manual; each check overwrites it, even one that stops early because a
     * download is running.
     */
    private int checkMode = 0;
    /**
     * -1 means no download, 1 started, 2 finished. A failure leaves it at 1, which
     * autoDownloadOnWifi relies on.
     */
    private int downloadState = -1;
    /**
     * Only manual checks create the dialog. The reference is kept after dismissal, so later
     * responses dismiss it again.
     */
    private NoBgLoadingDialog progressDialog;

    /*********** 构造 ************/

    private UpdateManager() {
    }

    /**
     * 获取实例
     */
    public static synchronized UpdateManager getInstance() {
        // Lazily created under the class lock, so concurrent callers share one instance.
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    /*********** 实现检查更新的过程 ************/

    /**
     * 检测升级
     */
    public void checkUpdate(Context context) {
        checkUpdateWithMode(context, 0);
    }

    /**
     * 检测升级
     * @param mode 0静默检测、1手动检测
     */
    public void checkUpdateWithMode(final Context context, final int mode) {
        checkMode = mode;
        // While a download runs, only a toast is shown and no request is sent.
        if (checkDownloading()) {
            return;
        }

        if (checkMode == 1) {
            progressDialog = DialogFactory.createCancelableLoading(context, context.getString(R.string.get_latest_version_info));
            progressDialog.show();
        }
        // Sends an empty parameter map.
        HashMap<String, String> params = new HashMap<>();
        HttpHelper.postEncrypted(WebUrls.androidUpdateUrl, params, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    // The dialog is dismissed before parsing, so it closes even when parsing fails
                    // or returns early.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    CheckInfo info = JsonUtils.fromJson(response, CheckInfo.class);
                    // An unparseable reply ends the check with no message, even in manual mode.
                    if (info == null) return;

                    if (info.getCode() != 0) {
                        if (checkMode == 1) {
                            // 服务错误，给出相应提示
                            ToastUtils.showResToastShort(R.string.up_version_is_latest);
                        }
                        return;
                    }
                    OtaInfo otaInfo = info.getData();
                    if (otaInfo == null) {
                        // 当前已经是最新版本，给出相应提示
                        if (checkMode == 1) {
                            ToastUtils.showResToastShort(R.string.up_version_is_latest);
                        }
                        return;
                    }

                    // 更新类型
                    int type = StringUtils.toInt(otaInfo.getUpdate_type());
                    updateType = type;
                    versionName = otaInfo.getVersionName();
                    description = otaInfo.getDescription();
                    downloadUrl = otaInfo.getDownloadUrl();
                    title = otaInfo.getTitle();
                    imgUrl = otaInfo.getImgUrl();

                    // 是否下载过升级包
                    if (!prepareLocalApk(downloadUrl)) {
                        return;
                    }
                    //如果为手动模式，弹窗确认
                    if (checkMode == 1) {
                        showUpdateDialog(context);
                    }else {
                        // 检测到更新，开始更新
                        switch (type) {
                            case 1:
                                // 提示用户，确认后下载
                                installOrDownload(true,"");
                                break;

                            case 2:
                                // 显示下载进度并直接下载
                                downloadAndInstall();
                                break;

                            case 3:
                                // wifi下静默下载
                                // 如果下载成功弹出升级提示
                                downloadOnWifi();
                                break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String message) {
                // A failed request only closes the loading dialog; no message is shown.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * 检查本地APK是否下载就绪  -- 已就地处理就返回false，需要下载返回true
     */
    private boolean prepareLocalApk(String url) {
        // 下载过该版本
        String apkPath = UpdateFiles.getApkPath(url);
        // Missing file, unreadable version, or a version that differs from the server's,
        // case-insensitively, means download again (true). A file matching the installed version
        // is deleted. Otherwise the file is offered: server "2.1.0", file "2.1.0" and app "2.0.0"
        // reach the install branch.
        File apkFile = new File(apkPath);
        if (apkFile.exists()) {
            String apkVersion = UpdateFiles.getArchiveVersion(AppHolder.getContext(), apkPath);
            if (TextUtils.isEmpty(apkVersion)) {
                return true;
            }
            if (!apkVersion.equalsIgnoreCase(versionName)) {
                // 本地文件不是当前版本升级的文件，就重新从网络下载
                return true;
            }
            // 如果软件版本与本地文件版本一致，说明本地文件是已安装的版本文件，删除本地文件
            if (apkVersion.equalsIgnoreCase(DeviceParams.getAppVersion())) {
                // 删除该本地文件
                apkFile.delete();
                if (checkMode == 1) {
                    //最新版本
                    ToastUtils.showResToastShort(R.string.up_version_is_latest);
                }
                return false;
            }
            //不需要网络下载，直接弹窗
            if (checkMode == 0 && updateType == 1) {
                // Silent type 1 asks before installing. Every other combination goes straight to
                // the install flow with progress marked finished.
                installOrDownload(false,apkPath);
            } else {
                // 这是一个新版本的文件, 直接提示安装, 不给用户选择
                UpdateDialogManager.getInstance().startUpdate(apkPath);
                UpdateDialogManager.getInstance().onDownloadFinished();
            }
            return false;
        } else {
            // 不存在直接下载
            return true;
        }
    }

    /**
     * 通知需要升级，并显示升级提示框
     */
    private void showUpdateDialog(final Context context) {
        // A non-positive type, such as the initial -1 or an unparseable 0, is reported as already
        // up to date.
        if (updateType > 0) {
            DialogHelper.showConfirm(context, String.format(context.getString(R.string.check_is_update), versionName), "dialog_from_update_app", new DialogHelper.ConfirmListener() {
                @Override
                public void onConfirm(String from) {
                }

                @Override
                public void onCancel(String from) {
                    startDownload();
                }
            }).show();
        } else {
            // 类型非法(按照最新版本处理)，给出相应提示
            ToastUtils.showResToastShort(R.string.up_version_is_latest);
        }
    }

    /**
     * 提示安装或下载
     * @param needDownload true:下载 false:安装
     * @param apkPath 安装包本地路径
     */
    private void installOrDownload(final boolean needDownload, final String apkPath) {
        // With needDownload the prompt starts a download. Without it, the given local file is
        // installed under this app's package name.
        UpdateDialogManager.getInstance().showUpdate(needDownload, new UpdateDialogManager.ProceedCallback() {
            @Override
            public void onProceed() {
                if (needDownload) {
                    ToastUtils.showResToastDuration(R.string.up_version_downing_tip, 3000);
                    startDownload();
                } else {
                    ApkInstaller.installApk(AppHolder.getContext(), apkPath, AppHolder.getContext().getPackageName());
                }
            }
        });
    }

    private void downloadAndInstall() {
        // 显示顶部下载进度
        UpdateDialogManager.getInstance().startUpdate(UpdateFiles.getApkPath(downloadUrl));
        startDownload();
    }

    private void downloadOnWifi() {
        // 不给任何提示
        if (NetworkUtils.isWifiConnected(AppHolder.getContext())) {
            startDownload();
        }
    }

    /**
     * 开始下载
     */
    private void startDownload() {
        // The downloading flag is set only when the handler processes the start message.
        if (downloading) {
            return;
        }
        if(checkMode==1){
            ToastUtils.showResToastDuration(R.string.up_version_downing_tip,3000);
        }
        File target = new File(UpdateFiles.getApkPath(downloadUrl));
        FileDownloader.download(downloadUrl, target, new DownloadCallback() {
            // Per-download fields that throttle progress messages.
            private int lastProgress = 0;
            private long lastTime;

            @Override
            public void onStart() {
                super.onStart();
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onProgress(int progress) {
                // Type 3 downloads report no progress, keeping them silent.
                if (updateType == 1 || updateType == 2) {
                    if (lastProgress != progress) {
                        // 每隔100毫秒发送一次通知
                        if (System.currentTimeMillis() - lastTime > 100 && progress != 100) {
                            Message msg = Message.obtain();
                            msg.what = 0;
                            msg.arg1 = progress;
                            handler.sendMessage(msg);
                            lastTime = System.currentTimeMillis();
                        }
                    }
                    lastProgress = progress;
                }
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onFailure() {
                super.onFailure();
                handler.sendEmptyMessage(3);
            }
        });
    }

    /*********** 维护当前下载状态 ************/
    public boolean downloading = false;

    /**
     * When a download is running, shows the Wi-Fi wording for type 3 and the in-progress wording
     * otherwise, then returns true.
     */
    private synchronized boolean checkDownloading() {
        if (downloading) {
            if (updateType == 2) {
                ToastUtils.showResToast(R.string.up_version_down_ing);
            } else if (updateType == 3) {
                ToastUtils.showResToast(R.string.up_version_down_wifi);
            } else {
                ToastUtils.showResToast(R.string.up_version_down_ing);
            }
            return true;
        }
        return false;
    }

    /**
     * Codes: 0 progress (percent in arg1), 1 finished, 2 started, 3 failed. Handling them on the
     * main looper lets download callbacks touch UI and state from one thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    // 刷新下载进度
                    UpdateNotifier.getInstance().updateProgress(msg.arg1);
                    UpdateDialogManager.getInstance().setProgress(msg.arg1);
                    break;

                case 1:
                    // 下载完成
                    downloadState = 2;
                    downloading = false;
                    // A manual type-2 download has no download dialog to install from: startUpdate installs.
                    if (updateType == 3 || (checkMode == 1 && updateType == 2)) {
                        // wifi自动静默下载的提示安装
                        String apkPath = UpdateFiles.getApkPath(downloadUrl);
                        UpdateDialogManager.getInstance().startUpdate(apkPath);
                    } else {
                        UpdateNotifier.getInstance().updateProgress(100);
                        UpdateDialogManager.getInstance().onDownloadFinished();
                    }
                    break;

                case 2:
                    // 准备下载
                    downloadState = 1;
                    downloading = true;
                    if (updateType == 1) {
                        // 弹出下载通知
                        UpdateNotifier.getInstance().startDownload(downloadUrl);
                    }
                    break;

                case 3:
                    // 下载失败
                    downloading = false;
                    if (updateType == 1) {
                        ToastUtils.showToast("下载失败");
                    }
                    break;
            }
        }
    };

    /**
     * 自动静默下载
     */
    private void autoDownloadOnWifi() {
        // Retries only a type 3 download that started but never finished, on Wi-Fi, and with none
        // running.
        if (downloadState == 1 && updateType == 3 && NetworkUtils.isWifiConnected(AppHolder.getContext()) && !downloading) {
            startDownload();
        }
    }

    /**
     * 注册事件监听
     */
    public void register() {
        // Must be paired with unregister, or the notifier keeps this observer and keeps delivering
        // events.
        EventNotifier.getInstance().addObserver(this);
    }

    /**
     * 取消注册
     */
    public void unregister() {
        EventNotifier.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Every notification argument must be an ActionEvent, or the cast throws.
        ActionEvent event = (ActionEvent) arg;
        switch (event.getType()) {
            case 1:
                autoDownloadOnWifi();
                break;
        }
    }

    /**
     * These return values from the latest successful check: -1 or null before one has succeeded.
     */
    public int getUpdateType() {
        return updateType;
    }

    public int getCheckMode() {
        return checkMode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDescription() {
        return description;
    }
}
