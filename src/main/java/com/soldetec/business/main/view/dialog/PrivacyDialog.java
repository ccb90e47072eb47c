/*
 * Builds the consent dialog from dialog_privacy. The two link texts open the agreement and policy
 * pages through AppRouter's H5 route. Agree and reject go to a listener set after construction,
 * and neither click dismisses the dialog, so closing it is left to the listener.
 */
package com.soldetec.business.main.view.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.bubu.qingsong.R;
import com.soldetec.business.WebUrls;
import com.soldetec.business.app.base.BaseDialog;
import com.soldetec.common.utils.AppRouter;

/**
 * First-start consent: the message with links to the user agreement and the privacy policy, and
 * agree / reject. It can only be left through those two buttons.
 */
public class PrivacyDialog extends BaseDialog {

    public interface PrivacyDialogListener {
        void onAgree();

        void onReject();
    }

    private PrivacyDialogListener listener;

    public PrivacyDialog(final Activity activity, int themeResId) {
        super(activity, themeResId);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_privacy, null);
        setContentView(view);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // These clicks use the constructor's activity and never touch the listener, so reading the
        // terms leaves the consent question open.
        view.findViewById(R.id.tv_service_agreement).setOnClickListener(
                v -> AppRouter.startH5Url(activity, WebUrls.serviceAgreementPage));
        view.findViewById(R.id.tv_privacy_policy).setOnClickListener(
                v -> AppRouter.startH5Url(activity, WebUrls.privacyPolicyPage));
        // Null checks let a button be tapped before setListener without a crash; such a tap is
        // simply ignored.
        view.findViewById(R.id.tv_privacy_agree).setOnClickListener(v -> {
            if (listener != null) {
                listener.onAgree();
            }
        });
        view.findViewById(R.id.tv_privacy_reject).setOnClickListener(v -> {
            if (listener != null) {
                listener.onReject();
            }
        });

        // The window is widened to MATCH_PARENT after setContentView; getWindow can be null, hence
        // the guard.
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
    }

    public void setListener(PrivacyDialogListener listener) {
        this.listener = listener;
    }
}
