/*
 * A loading dialog that inflates dialog_progress_nobg as its content when it is constructed and
 * centers its window. It keeps references to the background layout, the progress icon and the
 * message text, which the setters change later. On every window focus change, the icon's
 * background is started as a frame animation, so that background must be an AnimationDrawable.
 */
package com.soldetec.business.common.view.dialog;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.soldetec.business.R;
import com.soldetec.business.app.base.BaseDialog;
import com.soldetec.business.util.DensityUtils;

public class NoBgLoadingDialog extends BaseDialog {
    private ImageView progressIcon;
    private LinearLayout progressBg;
    private TextView messageView;
    private Context context;

    public NoBgLoadingDialog(@NonNull Context context, int styleId) {
        super(context, styleId);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_progress_nobg, null);
        setContentView(view);
        progressBg = view.findViewById(R.id.ll_progress_bg);
        progressIcon = view.findViewById(R.id.iv_progress);
        messageView = view.findViewById(R.id.tv_msg);

        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if(progressIcon == null) {
            return;
        }
        // This cast throws if the background is another drawable type; start also runs on focus
        // loss, and it has no effect on an animation that is already running.
        AnimationDrawable animationDrawable = (AnimationDrawable) progressIcon.getBackground();
        if (animationDrawable != null) {
            animationDrawable.start();
        }
    }

    public void setBackgroundRes(int bgResId) {
        if(progressBg != null) {
            progressBg.setBackgroundResource(bgResId);
        }
    }

    public void setIconSize() {
        if(progressIcon != null) {
            // Assumes the icon's parent is a LinearLayout; layout params of any other type fail
            // this cast.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) progressIcon.getLayoutParams();
            layoutParams.width = DensityUtils.dpToPx(17);
            layoutParams.height = DensityUtils.dpToPx(17);
            progressIcon.setLayoutParams(layoutParams);
        }
    }

    public void setMessage(String message) {
        if(messageView != null) {
            // Null or empty text hides the message view instead of leaving a blank line.
            if(TextUtils.isEmpty(message)) {
                messageView.setVisibility(View.GONE);
            } else {
                messageView.setText(message);
                messageView.setVisibility(View.VISIBLE);
            }
        }
    }
}
