/*
 * Runs a caller's callback only after privacy consent. If consent was already given, AgreeCallback
 * runs at once; otherwise a consent dialog appears, and refusing it leads to an exit dialog that
 * either reopens consent or ends the process. Agreement is written to both GlobalPrefs and
 * GlobalProvider before the callback runs.
 */
package com.soldetec.business.main.manager;

import android.app.Activity;

import com.bubu.qingsong.R;
import com.soldetec.business.app.device.DeviceParams;
import com.soldetec.business.common.globalprefs.GlobalPrefs;
import com.soldetec.business.main.view.dialog.ExitDialog;
import com.soldetec.business.main.view.dialog.PrivacyDialog;
import com.soldetec.common.provider.GlobalProvider;
import com.soldetec.lib.common.util.MainHandler;

public class PrivacyPolicyManager {
    public interface AgreeCallback {
        void agree();
    }

    public static void checkPrivacyPolicy(Activity activity, AgreeCallback agreeCallback) {
        // 已同意隐私政策，直接回调
        if (DeviceParams.isPrivacyAgreed()) {
            if (agreeCallback != null) {
                agreeCallback.agree();
            }
            return;
        }

        showPrivacyDialog(activity, agreeCallback);
    }

    // 弹出隐私政策
    private static void showPrivacyDialog(final Activity activity, final AgreeCallback agreeCallback) {
        // A new dialog is built on every call, including each retry from the exit dialog.
        final PrivacyDialog privacyDialog = new PrivacyDialog(activity, R.style.fc);
        privacyDialog.setListener(new PrivacyDialog.PrivacyDialogListener() {
            @Override
            public void onAgree() {
                privacyDialog.dismiss();
                GlobalPrefs.putBoolean("key_agree_app_privacy_policy", true);
                // GlobalProvider stores the flag as the string "1", written through the
                // application context.
                GlobalProvider.putValue(activity.getApplicationContext(), "key_agree_privacy_policy", "1");
                // 回调
                if (agreeCallback != null) {
                    agreeCallback.agree();
                }
            }

            @Override
            public void onReject() {
                privacyDialog.dismiss();
                showPrivacyRejectDialog(activity, agreeCallback);
            }
        });
        // The dialog appears 300 ms later through MainHandler; if show throws, the error is only
        // printed and no callback fires.
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    privacyDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 300);
    }

    // 弹出离开应用
    private static void showPrivacyRejectDialog(final Activity activity, final AgreeCallback agreeCallback) {
        final ExitDialog exitDialog = new ExitDialog(activity, R.style.nc);
        exitDialog.setListener(new ExitDialog.ExitDialogListener() {
            @Override
            public void onRetry() {
                exitDialog.dismiss();
                // Retry builds a fresh consent dialog with the same callback, so the
                // refuse-and-retry cycle can repeat any number of times.
                showPrivacyDialog(activity, agreeCallback);
            }

            @Override
            public void onExit() {
                exitDialog.dismiss();
                // System.exit(0) ends the process, so the callback is never called on this path.
                System.exit(0);
            }
        });

        try {
            exitDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
