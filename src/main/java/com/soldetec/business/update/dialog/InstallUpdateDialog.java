/*
 * Builds a centered, full-screen confirm dialog with cancel and OK controls, a scrollable
 * description and a version line; UpdateDialogManager uses it to offer installing a downloaded
 * package. The nested builder inflates the layout and keeps the views in create(), so setVersion
 * and setDesc only take effect after create(). Both controls go through one click listener, which
 * reports the choice through UpdateCallback and then closes the dialog.
 */
package com.soldetec.business.update.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.soldetec.business.R;
import com.soldetec.business.update.manager.UpdateCallback;
import com.soldetec.business.util.ResourceUtils;

public class InstallUpdateDialog extends Dialog {
    public InstallUpdateDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class InstallUpdateBuilder {


        private View contentView;
        private Context context;
        private UpdateCallback listener;
        private TextView cancelView;
        private Button okButton;
        private TextView descView;
        private TextView versionView;

        /**
         * Assigned in create() before any click can arrive, and read by the click listener to
         * dismiss it.
         */
        InstallUpdateDialog dialog;
        /**
         * The callback runs first and the dismiss second, the reverse of NotEnforceUpdateDialog.
         * Cancel maps to onCancel and OK to onConfirm. With no listener set, neither button
         * dismisses the dialog.
         */
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int i = view.getId();
                if (i == R.id.tv_cancel) {
                    if (listener != null) {
                        listener.onCancel();
                        dialog.dismiss();
                    }
                } else if (i == R.id.btn_ok) {
                    if (listener != null) {
                        listener.onConfirm();
                        dialog.dismiss();
                    }
                }
            }
        };

        public void setListener(UpdateCallback listener) {
            this.listener = listener;
        }

        public InstallUpdateBuilder(Context context) {
            this.context = context;
        }

        /**
         * Click listeners are attached before the dialog object exists. This works because a click
         * can only happen once the dialog is shown, and by then the field is set. Gravity and size
         * are applied to the window after setContentView.
         */
        public InstallUpdateDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            contentView = inflater.inflate(R.layout.dialog_install_update_version, null);
            cancelView = (TextView) contentView.findViewById(R.id.tv_cancel);
            descView = (TextView) contentView.findViewById(R.id.tv_update_dsc);
            okButton = (Button) contentView.findViewById(R.id.btn_ok);
            versionView = (TextView) contentView.findViewById(R.id.tv_version);

            cancelView.setOnClickListener(clickListener);
            okButton.setOnClickListener(clickListener);
            descView.setMovementMethod(ScrollingMovementMethod.getInstance());
            dialog = new InstallUpdateDialog(context, R.style.ActionSheetDialogStyle);
            dialog.setContentView(contentView);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.CENTER);

            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.FILL_PARENT;
            lp.height = WindowManager.LayoutParams.FILL_PARENT;
            window.setAttributes(lp);

            // Closing by an outside touch skips the click listener, so neither onCancel nor
            // onConfirm runs. Callers may turn this off after create().
            dialog.setCanceledOnTouchOutside(true);
            return dialog;
        }

        /**
         * A null or empty value keeps the layout's default text. Otherwise the version is
         * formatted into up_version_title_tip.
         */
        public void setVersion(String version) {
            if (versionView != null && !TextUtils.isEmpty(version)) {
                String formatted = ResourceUtils.getFormattedString(R.string.up_version_title_tip, version);
                versionView.setText(formatted);
            }
        }

        /**
         * A null or empty description leaves the layout's default text in place.
         */
        public void setDesc(String desc) {
            if (descView != null && !TextUtils.isEmpty(desc)) {
                descView.setText(desc);
            }
        }
    }
}
