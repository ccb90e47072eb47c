/*
 * Creates NoBgLoadingDialog instances with the WeslyDialogNobg style. The plain loading dialog
 * uses the sharp toast background. The message variant uses the oval background, shows or hides
 * its text through setMessage and shrinks the icon to 17dp. The cancelable and non-cancelable
 * variants build on these two; neither closes on an outside touch, and they differ only in whether
 * back cancels.
 */
package com.soldetec.business.common.view.dialog;

import android.content.Context;

import com.soldetec.business.R;

public class DialogFactory {

    public static NoBgLoadingDialog createLoading(Context context) {
        NoBgLoadingDialog loadingDialog = new NoBgLoadingDialog(context, R.style.WeslyDialogNobg);
        loadingDialog.setBackgroundRes(R.drawable.sharp_toast_day);
        return loadingDialog;
    }

    public static NoBgLoadingDialog createLoadingWithMessage(Context context, String message) {
        NoBgLoadingDialog loadingDialog = new NoBgLoadingDialog(context, R.style.WeslyDialogNobg);
        loadingDialog.setMessage(message);
        loadingDialog.setBackgroundRes(R.drawable.bg_oval_toast);
        loadingDialog.setIconSize();
        return loadingDialog;
    }

    /**
     * 创建一个可取消的 Loading Dialog
     */
    public static NoBgLoadingDialog createCancelableLoading(Context context, String message) {
        NoBgLoadingDialog dialog = createLoadingWithMessage(context, message);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }


    /**
     * 创建一个不可点击外部的 Loading Dialog
     */
    public static NoBgLoadingDialog createNonCancelableLoading(Context context) {
        NoBgLoadingDialog dialog = createLoading(context);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
