/*
 * A dialog with a title and left and right button texts, built in steps. The constructor captures
 * the default display, build inflates common_three_dialog into a centered, dimmed BaseDialog, and
 * chained setters fill in the title and the button texts. A single click listener sends the left
 * and right views, told apart by id, to the ThreeButtonCallback. build must come first, because
 * every setter uses the views or dialog it creates; show and dismiss do nothing before it.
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

public class ThreeButtonDialog {
    private Context context;
    private Dialog dialog;
    private Display display;
    private TextView titleView;
    private TextView leftView;
    private TextView rightView;

    public ThreeButtonDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public ThreeButtonDialog build() {
        View view = LayoutInflater.from(context).inflate(R.layout.common_three_dialog, null);
        titleView = view.findViewById(R.id.text_title);
        leftView = view.findViewById(R.id.text_left);
        rightView = view.findViewById(R.id.text_right);
        // Uses the full display width as the minimum; the 48dp side padding on the decor view then
        // insets the dialog from each screen edge.
        view.setMinimumWidth(display.getWidth());
        dialog = new BaseDialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);

        Window window = dialog.getWindow();
        // On the 0-to-1 dim scale, 0.6 darkens the screen behind the dialog.
        window.setDimAmount(0.6f);
        window.getDecorView().setPadding(DensityUtils.dpToPx(48), 0, DensityUtils.dpToPx(48), 0);
        window.setGravity(Gravity.CENTER);
        return this;
    }

    public ThreeButtonDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ThreeButtonDialog setTitle(String title) {
        // Unlike ConfirmDialog.setTitle, this leaves the title's visibility as the layout sets it.
        titleView.setText(title);
        return this;
    }
    public ThreeButtonDialog setLeftText(String leftText) {
        leftView.setText(leftText);
        return this;
    }
    public ThreeButtonDialog setRightText(String rightText) {
        rightView.setText(rightText);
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

    private ThreeButtonCallback callback;

    public interface ThreeButtonCallback {
        void onLeftClick();
        void onRightClick();
    }

    /**
     * Click listeners are attached only here, so without this call the buttons do nothing.
     */
    public ThreeButtonDialog setCallback(ThreeButtonCallback callback) {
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
