/*
 * Builds a full-width dialog from dialog_privacy_exit whose two buttons only forward to a listener
 * set after construction. Neither click dismisses the dialog, so the listener decides what
 * follows.
 */
package com.soldetec.business.main.view.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.bubu.qingsong.R;
import com.soldetec.business.app.base.BaseDialog;

/**
 * Shown after the privacy terms are rejected: the app cannot be used without them, so the user
 * either looks at them again (retry) or leaves (exit).
 */
public class ExitDialog extends BaseDialog {

    public interface ExitDialogListener {
        void onRetry();

        void onExit();
    }

    private ExitDialogListener listener;

    public ExitDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_privacy_exit, null);
        setContentView(view);
        // Back presses and outside touches are switched off, so only the two buttons lead
        // anywhere.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // The listener is read at click time, so it may be set after construction; a tap before
        // setListener is dropped.
        view.findViewById(R.id.tv_exit_retry).setOnClickListener(v -> {
            if (listener != null) {
                listener.onRetry();
            }
        });
        view.findViewById(R.id.tv_exit_quit).setOnClickListener(v -> {
            if (listener != null) {
                listener.onExit();
            }
        });

        // Only the width is changed; getWindow can return null, hence the check.
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
    }

    public void setListener(ExitDialogListener listener) {
        this.listener = listener;
    }
}
