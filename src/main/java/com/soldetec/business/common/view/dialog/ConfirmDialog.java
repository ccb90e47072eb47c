/*
 * A two-button dialog built in steps. The constructor captures the default display, build inflates
 * the common_dialog layout into a centered, dimmed BaseDialog, and chained setters then fill it
 * in. Clicks on either button go through one shared listener that tells them apart by id and
 * forwards to the ConfirmCallback. build must run before any setter or setCallback, because those
 * use the views and dialog it creates; show and dismiss do nothing before build.
 */
package com.soldetec.business.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.soldetec.business.R;
import com.soldetec.business.app.base.BaseDialog;
import com.soldetec.business.util.DensityUtils;

public class ConfirmDialog {

    private Context context;
    private Dialog dialog;
    private Display display;
    private TextView titleView;
    private TextView descView;
    private TextView leftView;
    private TextView rightView;

    public ConfirmDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public ConfirmDialog build() {
        View view = LayoutInflater.from(context).inflate(R.layout.common_dialog, null);
        titleView = view.findViewById(R.id.text_title);
        descView = view.findViewById(R.id.text_desc);
        leftView = view.findViewById(R.id.text_left);
        rightView = view.findViewById(R.id.text_right);

        // Asks for the full display width; the 48dp side padding on the decor view below then
        // leaves a margin at each screen edge.
        view.setMinimumWidth(display.getWidth());
        dialog = new BaseDialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);

        Window window = dialog.getWindow();
        // On the 0-to-1 dim scale, 0.6 darkens the content behind the dialog.
        window.setDimAmount(0.6f);
        window.getDecorView().setPadding(DensityUtils.dpToPx(48), 0, DensityUtils.dpToPx(48), 0);
        window.setGravity(Gravity.CENTER);
        return this;
    }

    public ConfirmDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ConfirmDialog setTitle(String title) {
        titleView.setText(title);
        // Forces the title visible, whatever state the layout gives it.
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    public ConfirmDialog setTitleSize(float size) {
        titleView.setTextSize(size);
        return this;
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private ConfirmCallback callback;

    public interface ConfirmCallback {
        void onLeftClick();
        void onRightClick();
    }

    /**
     * The click listener is attached only here, so the buttons react to nothing until this runs; a
     * null callback leaves them attached but silent.
     */
    public ConfirmDialog setCallback(ConfirmCallback callback) {
        this.callback = callback;
        leftView.setOnClickListener(clickListener);
        rightView.setOnClickListener(clickListener);
        return this;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.text_left) {
                if (callback != null) {
                    callback.onLeftClick();
                }
            } else if (id == R.id.text_right) {
                if (callback != null) {
                    callback.onRightClick();
                }
            }
        }
    };
}
