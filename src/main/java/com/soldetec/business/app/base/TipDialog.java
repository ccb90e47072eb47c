package com.soldetec.business.app.base;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bubu.qingsong.R;

/**
 * Explanation strip at the top of the screen, shown next to a system permission prompt to say why
 * the permission is asked for. Touches outside it and the back key do not close it; the caller
 * dismisses it once the prompt is answered.
 */
public class TipDialog extends BaseDialog {

    private final TextView titleView;
    private final TextView messageView;

    public TipDialog(Activity activity) {
        super(activity, com.soldetec.business.R.style.WeslyDialogNobg);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_permission_tip, null);
        setContentView(view);
        titleView = view.findViewById(R.id.tv_tip_title);
        messageView = view.findViewById(R.id.tv_tip_message);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.TOP);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
            // The permission prompt above it must get the touches.
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        }
    }

    public void setTitleAndMessage(String title, String message) {
        titleView.setText(title);
        messageView.setText(message);
    }
}
