/*
 * Builds a centered, full-screen prompt offering an optional update, with cancel and OK controls,
 * a scrollable description and a version line. The nested builder inflates the layout and caches
 * its views in create(), so setVersion and setDesc must be called after create(). Clicks go
 * through one listener that reports the choice through UpdateCallback. Touching outside closes it
 * by default without reaching the callback.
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

public class NotEnforceUpdateDialog extends Dialog {
    public NotEnforceUpdateDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class NotEnforceUpdateBuilder {


        private View contentView;
        private Context context;
        private UpdateCallback listener;
        private TextView cancelView;
        private Button okButton;
        private TextView descView;
        private TextView versionView;

        /**
         * Set by create() and replaced on each call. The click listener dismisses whichever dialog
         * was built last.
         */
        NotEnforceUpdateDialog dialog;
        /**
         * The dismiss runs before the callback, so any dialog the callback opens comes up after
         * this one is closing. Cancel maps to onCancel and OK to onConfirm. Without a listener,
         * neither button closes the dialog.
         */
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int i = view.getId();
                if (i == R.id.tv_cancel) {
                    if (listener != null) {
                        dialog.dismiss();
                        listener.onCancel();
                    }
                } else if (i == R.id.btn_ok) {
                    if (listener != null) {
                        dialog.dismiss();
                        listener.onConfirm();
                    }
                }
            }
        };

        public void setListener(UpdateCallback listener) {
            this.listener = listener;
        }

        public NotEnforceUpdateBuilder(Context context) {
            this.context = context;
        }

        /**
         * Must come before setVersion and setDesc, because those read the views found here. The
         * window is centered and sized to fill the screen after setContentView.
         */
        public NotEnforceUpdateDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            contentView = inflater.inflate(R.layout.dialog_not_enforcement_update_version, null);
            descView = (TextView) contentView.findViewById(R.id.tv_update_dsc);
            cancelView = (TextView) contentView.findViewById(R.id.tv_cancel);
            okButton = (Button) contentView.findViewById(R.id.btn_ok);
            versionView = (TextView) contentView.findViewById(R.id.tv_version);

            // Cancel and OK share one listener, which tells them apart by view id.
            cancelView.setOnClickListener(clickListener);
            okButton.setOnClickListener(clickListener);

            descView.setMovementMethod(ScrollingMovementMethod.getInstance());
            dialog = new NotEnforceUpdateDialog(context, R.style.ActionSheetDialogStyle);
            dialog.setContentView(contentView);

            Window window = dialog.getWindow();
            window.setGravity(Gravity.CENTER);

            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.FILL_PARENT;
            lp.height = WindowManager.LayoutParams.FILL_PARENT;
            window.setAttributes(lp);

            // An outside touch closes the dialog directly, so UpdateCallback gets no onCancel for
            // it.
            dialog.setCanceledOnTouchOutside(true);
            return dialog;
        }

        /**
         * A null or empty version keeps the layout's text. Otherwise the version is formatted into
         * up_version_title_tip.
         */
        public void setVersion(String version) {
            if (versionView != null && !TextUtils.isEmpty(version)) {
                String formatted = ResourceUtils.getFormattedString(R.string.up_version_title_tip, version);
                versionView.setText(formatted);
            }
        }

        /**
         * A null or empty description keeps the layout's default text.
         */
        public void setDesc(String desc) {
            if (descView != null && !TextUtils.isEmpty(desc)) {
                descView.setText(desc);
            }
        }
    }
}
