/*
 * A centered, wrap-content dialog with confirm and cancel buttons that reports the choice to an
 * optional listener and then closes. The constructor sets up the window first, then inflates and
 * styles the buttons. Both buttons share this class as their click handler, which drops clicks
 * that ClickUtil rejects and routes the rest by view id. Back-key and outside-touch cancelling are
 * off, so the two buttons are the only way to close it.
 */
package com.soldetec.business.fitness.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.bubu.qingsong.R;
import com.soldetec.business.util.DensityUtils;
import com.soldetec.lib.common.util.ClickUtil;
import com.soldetec.lib.common.util.DrawableUtil;

public class ConfirmDialog extends Dialog implements View.OnClickListener {

    private final Context context;
    private ConfirmListener listener;

    public ConfirmDialog(@NonNull Context context) {
        super(context, R.style.fc);
        this.context = context;
        setupWindow();
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.bv, null);
        TextView btnConfirm = view.findViewById(R.id.vv);
        TextView btnCancel = view.findViewById(R.id.w6);
        setContentView(view);
        // Each button gets its own solid colour with a 22dp corner radius, built in code rather
        // than taken from the layout.
        btnConfirm.setBackgroundDrawable(DrawableUtil.createRoundDrawable(ContextCompat.getColor(context, R.color.dg), DensityUtils.dpToPx(22)));
        btnCancel.setBackgroundDrawable(DrawableUtil.createRoundDrawable(ContextCompat.getColor(context, R.color.dh), DensityUtils.dpToPx(22)));
        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    private void setupWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        // A click that ClickUtil.isValidClick rejects is dropped before any callback or dismiss.
        if (!ClickUtil.isValidClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.vv) {
            // The listener runs first, while the dialog is still showing. The dialog then
            // dismisses whether or not a listener was set.
            if (listener != null) {
                listener.onConfirm();
            }
            dismiss();
        } else if (id == R.id.w6) {
            if (listener != null) {
                listener.onCancel();
            }
            dismiss();
        }
    }

    /**
     * Can be called at any time before a click; a null listener just skips the callbacks.
     */
    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public interface ConfirmListener {
        void onConfirm();
        void onCancel();
    }
}
