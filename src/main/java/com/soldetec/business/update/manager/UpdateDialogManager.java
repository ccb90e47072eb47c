/*
 * Drives the update dialogs for the whole app from one lazily created instance. showUpdate offers
 * the update. When the user agrees, it hands control back through a ProceedCallback, sometimes
 * after a mobile-data warning. startUpdate is then given the package path and, depending on
 * UpdateManager's check mode and update type, installs at once, shows the install prompt, or opens
 * the blocking download dialog. While that dialog is up, setProgress and onDownloadFinished update
 * it and install the file if the user already tapped. DialogState flags record when a dialog is
 * open, and two stored timestamps limit prompts to once a day.
 */
package com.soldetec.business.update.manager;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.soldetec.business.AppHolder;
import com.soldetec.business.app.base.BaseActivity;
import com.soldetec.business.app.core.ActivityStack;
import com.soldetec.business.common.globalprefs.GlobalPrefs;
import com.soldetec.business.common.view.dialog.DialogHelper;
import com.soldetec.business.update.dialog.EnforceUpdateDialog;
import com.soldetec.business.update.dialog.InstallUpdateDialog;
import com.soldetec.business.update.dialog.NotEnforceUpdateDialog;
import com.soldetec.business.util.ApkInstaller;
import com.soldetec.business.util.DialogState;
import com.soldetec.lib.common.util.NetworkUtils;

import java.io.File;

public class UpdateDialogManager {

    /**
     * Stored by showUpdate and read by confirmMobileData, so each showUpdate call replaces the
     * callback used by the mobile-data prompt.
     */
    private ProceedCallback proceedCallback;

    public interface ProceedCallback {
        void onProceed();
    }

    private static UpdateDialogManager instance = null;
    /**
     * setProgress treats exactly this value as a finished download.
     */
    private static int maxProgress = 100;
    private EnforceUpdateDialog.EnforceUpdateBuilder downloadBuilder;
    private EnforceUpdateDialog downloadDialog;

    private InstallUpdateDialog installDialog;

    /**
     * Set by onDownloadFinished. It decides whether a tap on the download dialog installs the file
     * or only queues the install.
     */
    private boolean downloadFinished;
    /**
     * Set by a tap that comes before the download finishes, so that onDownloadFinished starts the
     * install.
     */
    private boolean installRequested;
    private String apkPath;

    private UpdateDialogManager() {
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized UpdateDialogManager getInstance() {
        if (instance == null){
            instance = new UpdateDialogManager();
        }
        return instance;
    }

    public void showUpdate(final boolean isOpenMobile, ProceedCallback proceedCallback) {
        this.proceedCallback = proceedCallback;
        Activity topActivity = ActivityStack.getTopActivity();
        // Nothing is built when the top activity is closing. The callback has already been stored
        // above.
        if (topActivity instanceof BaseActivity && ((BaseActivity) topActivity).isClosing()) {
            return;
        }
        long now = System.currentTimeMillis();
        // The default of zero means that with no stored time the gap counts as a full day, so the
        // first run shows the prompt.
        boolean isShowUpdateDialog = isDayElapsed(now, GlobalPrefs.getLong("today_first_show_time", 0L));
        // Built and given its listener even when it will not be shown, so the dismiss listener
        // below is always attached.
        NotEnforceUpdateDialog.NotEnforceUpdateBuilder builder = new NotEnforceUpdateDialog.NotEnforceUpdateBuilder(topActivity);
        final NotEnforceUpdateDialog updateDialog = builder.create();
        builder.setVersion(UpdateManager.getInstance().getVersionName());
        builder.setDesc(UpdateManager.getInstance().getDescription());
        builder.setListener(new UpdateCallback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                if (isOpenMobile) {
                    confirmMobileData();
                } else {
                    proceedCallback.onProceed();
                }
            }
        });
        // Check mode 0 shows the prompt at most once a day and records the time. Mode 1 shows it
        // on every call and leaves the timestamp alone. Any other mode builds the dialog but never
        // shows it.
        if (isShowUpdateDialog && UpdateManager.getInstance().getCheckMode() == 0) {
            updateDialog.show();
            GlobalPrefs.putLong("today_first_show_time", now);
            DialogState.dialogShowing = true;
        } else {
            if (UpdateManager.getInstance().getCheckMode() == 1) {
                updateDialog.show();
                DialogState.dialogShowing = true;
            }
        }

        // Registered after show(), so the shared flag is cleared on any dismissal, whichever
        // button closed the dialog.
        updateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                DialogState.dialogShowing = false;
            }
        });
    }

    /**
     * The path is stored first so onDownloadFinished can install it later. Check mode 1 installs
     * straight away. Otherwise update type 3 shows the install prompt, type 2 opens the download
     * dialog, and any other type does nothing.
     */
    public void startUpdate(String apkPath) {
        this.apkPath = apkPath;
        if (UpdateManager.getInstance().getCheckMode() == 1) {
            ApkInstaller.installApk(AppHolder.getContext(), apkPath, AppHolder.getContext().getPackageName());
        } else {
            if (UpdateManager.getInstance().getUpdateType() == 3) {
                showInstallDialog(apkPath);
            } else {
                if (UpdateManager.getInstance().getUpdateType() == 2) {
                    downloadApk(apkPath);
                }
            }
        }
    }

    /**
     * 两次时间相差是否已满一天
     */
    private boolean isDayElapsed(long time, long lastTime) {
        // Counts whole days by integer division. A gap of 90,000,000 ms gives 1 (true), 86,399,999
        // ms gives 0 (false), and a lastTime later than time gives a negative count (false).
        int day = (int) ((time - lastTime) / (1000 * 60 * 60 * 24));
        return day >= 1;
    }

    private void confirmMobileData() {
        // On Wi-Fi the proceed callback runs with no prompt. Otherwise a confirm dialog is shown
        // on the top activity and proceeding happens from its listener.
        if (!NetworkUtils.isWifiConnected(AppHolder.getContext())) {
            Activity topActivity = ActivityStack.getTopActivity();
            if (topActivity instanceof BaseActivity && ((BaseActivity) topActivity).isClosing()) {
                return;
            }
            DialogHelper.showConfirm(topActivity, "您当前处于移动网络，确认用流量下载？", null, new DialogHelper.ConfirmListener() {
                @Override
                public void onConfirm(String s) {

                }

                @Override
                public void onCancel(String s) {
                    if (proceedCallback != null) {
                        proceedCallback.onProceed();
                    }
                }
            }).show();
        } else {
            proceedCallback.onProceed();
        }
    }

    private void downloadApk(String apkPath) {
        if (TextUtils.isEmpty(apkPath)) {
            return;
        }
        Activity topActivity = ActivityStack.getTopActivity();
        if (topActivity instanceof BaseActivity && ((BaseActivity) topActivity).isClosing()) {
            return;
        }
        final File apkFile = new File(apkPath);
        // Returns early while a download dialog is already showing, so repeated calls neither
        // stack dialogs nor reset its progress.
        if (downloadDialog != null && downloadDialog.isShowing())
            return;
        downloadBuilder = new EnforceUpdateDialog.EnforceUpdateBuilder(topActivity);
        downloadDialog = downloadBuilder.create();
        downloadBuilder.setVersion(UpdateManager.getInstance().getVersionName());
        downloadBuilder.setDesc(UpdateManager.getInstance().getDescription());
        downloadBuilder.setListener(new EnforceUpdateDialog.EnforceUpdateBuilder.EnforceClickListener() {
            @Override
            public void onConfirm() {
                // A tap before the download finishes marks it for install on completion and swaps
                // the button for the progress bar. Once onDownloadFinished sets downloadFinished,
                // a tap installs the file.
                if (downloadFinished) {
                    ApkInstaller.installApk(AppHolder.getContext(), apkFile, AppHolder.getContext().getPackageName());
                } else {
                    installRequested = true;
                    downloadBuilder.setProgressVisibility(View.VISIBLE);
                    downloadBuilder.setButtonState(View.GONE);
                }
            }
        });
        // Back and outside touches cannot close this dialog.
        downloadDialog.setCancelable(false);
        downloadDialog.setCanceledOnTouchOutside(false);
        downloadDialog.show();

        DialogState.dialogShowing = true;
        // Both flags are set together here and cleared together on dismiss.
        DialogState.downloadDialogShowing = true;
        downloadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                DialogState.dialogShowing = false;
                DialogState.downloadDialogShowing = false;
            }
        });
    }

    /**
     * Ignored until downloadApk has created the builder. For example, 99 only moves the bar, 100
     * also runs onDownloadFinished, and 101 or more never counts as finished.
     */
    public void setProgress(int progress) {
        if (downloadBuilder != null) {
            downloadBuilder.setProgress(progress);
            if (progress == maxProgress) onDownloadFinished();
        }
    }

    /**
     * Public, so a caller can end the download without reporting 100. A queued install starts
     * first. Then the button comes back with a fixed label in place of the progress area, and
     * downloadFinished is set so later taps install the file.
     */
    public void onDownloadFinished() {
        if (downloadBuilder != null) {
            if (installRequested && !TextUtils.isEmpty(apkPath)) {
                ApkInstaller.installApk(AppHolder.getContext(), apkPath, AppHolder.getContext().getPackageName());
            }
            downloadBuilder.setButtonText("立即安装");
            downloadBuilder.setButtonVisibility(View.VISIBLE);
            downloadBuilder.setProgressVisibility(View.GONE);
            downloadBuilder.setButtonState(View.VISIBLE);
            downloadFinished = true;
        }
    }

    public void showInstallDialog(String apkPath) {
        if (TextUtils.isEmpty(apkPath)) {
            return;
        }
        // The prompt is skipped when the file does not exist at this point.
        final File apkFile = new File(apkPath);
        if (!apkFile.exists()) {
            return;
        }
        Activity topActivity = ActivityStack.getTopActivity();
        if (topActivity instanceof BaseActivity && ((BaseActivity) topActivity).isClosing()) {
            return;
        }

        // Keeps an install dialog that is already showing rather than stacking a second one.
        if (installDialog != null && installDialog.isShowing())
            return;
        InstallUpdateDialog.InstallUpdateBuilder builder = new InstallUpdateDialog.InstallUpdateBuilder(topActivity);
        installDialog = builder.create();
        builder.setVersion(UpdateManager.getInstance().getVersionName());
        builder.setDesc(UpdateManager.getInstance().getDescription());

        builder.setListener(new UpdateCallback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                ApkInstaller.installApk(AppHolder.getContext(), apkFile, AppHolder.getContext().getPackageName());
            }
        });

        // Uses a timestamp separate from showUpdate's, so this prompt has its own once-a-day
        // limit. When the limit blocks it, the dialog is still built and stored but not shown.
        long now = System.currentTimeMillis();
        boolean isShow = isDayElapsed(now, GlobalPrefs.getLong("today_slient_show_time", 0L));
        if (isShow) {
            GlobalPrefs.putLong("today_slient_show_time", now);
            // Overrides the builder's outside-touch default, so only the two controls can close
            // this dialog.
            installDialog.setCancelable(false);
            installDialog.setCanceledOnTouchOutside(false);
            installDialog.show();
            DialogState.dialogShowing = true;
        }
        installDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                DialogState.dialogShowing = false;
            }
        });
    }
}
