/*
 * Collects icon, texts and a listener, then builds a new dialog on every show call. show inflates
 * the layout into a BaseDialog with the no-background style and fills or hides each part. It wires
 * the action button to dismiss and onConfirm, and the close icon to cancel. Cancelling reaches
 * onCancel through the dialog's cancel listener. Outside touches do not close it, and the window
 * is centred.
 */
package com.soldetec.common.view.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bubu.qingsong.R;
import com.soldetec.business.app.base.BaseDialog;

/**
 * Centered prompt with an icon, a title, a message and one action button; the close icon or the
 * back key cancel it. Built fluently and shown with {@link #show()}.
 */
public class DialogBuilder {

    /**
     * onConfirm for the action button, onCancel for close or back.
     */
    public interface DialogActionListener {
        void onConfirm();

        void onCancel();
    }

    private final Context context;
    private int iconRes;
    private String title;
    private String message;
    private String buttonText;
    private DialogActionListener actionListener;

    public DialogBuilder(Context context) {
        this.context = context;
    }

    /**
     * 0 means no icon: show hides the image view instead of setting a resource.
     */
    public DialogBuilder setIcon(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    public DialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public DialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public DialogBuilder setButtonText(String buttonText) {
        this.buttonText = buttonText;
        return this;
    }

    public DialogBuilder setActionListener(DialogActionListener listener) {
        this.actionListener = listener;
        return this;
    }

    public void show() {
        // Without a context nothing is shown and no listener method is called.
        if (context == null) {
            return;
        }
        final BaseDialog dialog = new BaseDialog(context, com.soldetec.business.R.style.WeslyDialogNobg);
        // Inflated with no parent, so the root's layout params come from setContentView.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_builder, null);
        dialog.setContentView(view);

        ImageView iconView = view.findViewById(R.id.iv_dialog_icon);
        TextView titleView = view.findViewById(R.id.tv_dialog_title);
        TextView messageView = view.findViewById(R.id.tv_dialog_message);
        TextView buttonView = view.findViewById(R.id.tv_dialog_button);
        View closeView = view.findViewById(R.id.iv_dialog_close);

        if (iconRes != 0) {
            iconView.setImageResource(iconRes);
        } else {
            iconView.setVisibility(View.GONE);
        }
        bindText(titleView, title);
        bindText(messageView, message);
        bindText(buttonView, buttonText);

        // dismiss does not fire the cancel listener, so a confirm reports only onConfirm, never
        // onCancel as well.
        buttonView.setOnClickListener(v -> {
            dialog.dismiss();
            if (actionListener != null) {
                actionListener.onConfirm();
            }
        });
        // cancel runs the OnCancelListener set below, so closing reports onCancel. The dialog also
        // leaves the screen.
        closeView.setOnClickListener(v -> dialog.cancel());
        dialog.setCanceledOnTouchOutside(false);
        // Any cancel of the dialog ends here, so onCancel is reported from one place whatever
        // triggered it.
        dialog.setOnCancelListener((DialogInterface d) -> {
            if (actionListener != null) {
                actionListener.onCancel();
            }
        });

        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
        dialog.show();
    }

    /**
     * A null or empty text hides the view, so an unset title, message or button takes no space.
     */
    private static void bindText(TextView view, String text) {
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
        }
    }
}
