/*
 * Builds a full-screen update dialog with one action button, a scrollable description, a version
 * line and a progress area, and lets the caller keep changing it while it is shown. The nested
 * builder inflates the layout and caches its views in create(), so the setters only work after
 * create(); calls made earlier find null views and do nothing. Taps on the action button go to the
 * listener's onConfirm. The caller decides what a tap means, such as swapping the button for the
 * progress bar and later bringing it back.
 */
package com.soldetec.business.update.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soldetec.business.R;
import com.soldetec.business.util.ResourceUtils;

/**
 * 强制更新时弹出的Dialog
 */
public class EnforceUpdateDialog extends Dialog {
    /**
     * Null when the dialog was built from a context that is not an Activity, so callers of
     * getActivity must handle null.
     */
    private Activity activity;

    public EnforceUpdateDialog(Context context, int themeResId) {
        super(context, themeResId);
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

    public Activity getActivity() {
        return this.activity;
    }

    public static class EnforceUpdateBuilder {


        private View contentView;
        private Context context;
        private EnforceClickListener listener;
        /**
         * Set by create() and replaced on each call, so the builder only controls the most recent
         * dialog it made.
         */
        EnforceUpdateDialog dialog;

        private TextView updateButton;
        private TextView descView;
        private ProgressBar progressBar;
        private LinearLayout progressLayout;
        private TextView progressText;
        private TextView versionView;

        /**
         * Only the action button uses this listener. Nothing here dismisses the dialog, so with no
         * listener set a tap does nothing and the dialog stays open.
         */
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int i = v.getId();
                if (i == R.id.tv_update_button) {
                    if (listener != null) {
                        listener.onConfirm();
                    }
                }
            }
        };

        public void setListener(EnforceClickListener listener) {
            this.listener = listener;
        }

        public EnforceUpdateBuilder(Context context) {
            this.context = context;
        }

        /**
         * Must run before the setters, which read the views cached here. Each call inflates a new
         * layout, so views from an earlier call stop being updated. The window size is set after
         * setContentView so the dialog fills the screen. Back and outside-touch behaviour is left
         * at the dialog defaults.
         */
        public EnforceUpdateDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            contentView = inflater.inflate(R.layout.dialog_enforcement_update_version, null);
            updateButton = (TextView) contentView.findViewById(R.id.tv_update_button);
            descView = (TextView) contentView.findViewById(R.id.tv_update_dsc);
            versionView = (TextView) contentView.findViewById(R.id.tv_version);
            progressBar = (ProgressBar) contentView.findViewById(R.id.pb_update_progress);
            progressLayout = (LinearLayout) contentView.findViewById(R.id.ll_update_progress);
            progressText = (TextView) contentView.findViewById(R.id.tv_downloading_progress);
            updateButton.setOnClickListener(clickListener);
            descView.setMovementMethod(ScrollingMovementMethod.getInstance());
            dialog = new EnforceUpdateDialog(context, R.style.ActionSheetDialogStyle);
            dialog.setContentView(contentView);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.FILL_PARENT;
            lp.height = WindowManager.LayoutParams.FILL_PARENT;
            window.setAttributes(lp);
            return dialog;
        }

        /**
         * A null or empty version keeps the layout's own text. Otherwise the version is formatted
         * into the up_version_title_tip string resource.
         */
        public void setVersion(String version) {
            if (versionView != null && !TextUtils.isEmpty(version)) {
                String formatted = ResourceUtils.getFormattedString(R.string.up_version_title_tip, version);
                versionView.setText(formatted);
            }
        }

        public void setDesc(String desc) {
            if (descView != null && !TextUtils.isEmpty(desc)) {
                descView.setText(desc);
            }
        }

        public void setButtonText(String text) {
            if (updateButton != null && !TextUtils.isEmpty(text)) {
                updateButton.setText(text);
            }
        }

        public void setButtonVisibility(int visibility) {
            if (updateButton != null) {
                updateButton.setVisibility(visibility);
            }
        }

        public void setProgressVisibility(int visibility) {
            if (progressLayout != null) {
                progressLayout.setVisibility(visibility);
            }
        }

        /**
         * Sets the same visibility as setButtonVisibility. The argument is a View visibility
         * constant such as View.GONE.
         */
        public void setButtonState(int state) {
            if (updateButton != null) {
                updateButton.setVisibility(state);
            }
        }


        /**
         * Needs both the bar and the label. The value is used as given, so 42 moves the bar to 42
         * and shows "42%"; nothing is clamped here.
         */
        public void setProgress(int progress) {
            if (progressBar != null && progressText != null) {
                progressBar.setProgress(progress);
                progressText.setText(progress + "%");
            }
        }

        public interface EnforceClickListener {
            void onConfirm();
        }
    }
}
