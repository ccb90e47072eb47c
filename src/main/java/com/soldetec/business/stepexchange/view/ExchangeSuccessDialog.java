/*
 * Full-screen dialog that cannot be cancelled and that shows a coupon price with a spinning coin
 * icon after a step exchange. Callers construct it, pass the coupon id and price with setCoupon,
 * then call show, which makes the content visible and writes the price. The close button dismisses
 * the dialog, and the confirm button branches on the canExchange and hasEnergy flags.
 */
package com.soldetec.business.stepexchange.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bubu.qingsong.R;
import com.soldetec.business.app.base.BaseDialog;
import com.soldetec.business.common.toast.ToastUtils;
import com.soldetec.common.utils.AnimUtils;

public class ExchangeSuccessDialog extends BaseDialog implements View.OnClickListener{

    private String couponId = "";
    /**
     * Shown when show() runs without an earlier setCoupon; String.valueOf turns it into "0.01".
     */
    private double price = 0.01;
    private TextView confirmButton,priceText;
    private ImageView closeButton,coinIcon,glowIcon,backgroundImage;
    private LinearLayout contentLayout;
    private boolean canExchange,hasEnergy;

    public ExchangeSuccessDialog(Context context){
        super(context, R.style.b);
        initViews(context);
        bindListeners();
        setupWindow();
    }


    private void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.bp, null);
        setContentView(view);
        contentLayout = view.findViewById(R.id.kn);
        closeButton = view.findViewById(R.id.gn);
        coinIcon = view.findViewById(R.id.gh);
        glowIcon = view.findViewById(R.id.gm);
        backgroundImage = view.findViewById(R.id.qc);
        confirmButton = view.findViewById(R.id.a01);
        priceText = view.findViewById(R.id.zn);
    }

    private void bindListeners() {
        confirmButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // Back presses and outside touches do not close the dialog; in this class only the close
        // button calls dismiss.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Only stores the values. They reach the screen in showContent, so this must be called before
     * show to take effect.
     */
    public void setCoupon(String couponId,double price){
        this.couponId = couponId;
        this.price = price;
    }

    private void setupWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
    }

    /**
     * super.show runs first, so the content is set up with this dialog already on screen.
     */
    @Override
    public void show() {
        super.show();
        showContent();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.gn) {// 用户点击关闭
            dismiss();
        } else if (id == R.id.a01) {
            // onConfirmExchange runs only when canExchange and hasEnergy are both true. If
            // canExchange is true and hasEnergy is false, a toast about insufficient energy
            // appears, and if canExchange is false, onExchangeNotReady runs.
            if (canExchange){
                if (hasEnergy){
                    onConfirmExchange();
                }else {
                    ToastUtils.showToast("您的能量不足，快去获取更多能量");
                }
            } else {
                onExchangeNotReady();
            }

        }
    }


    private void showContent() {
        contentLayout.setVisibility(View.VISIBLE);

        priceText.setText(String.valueOf(price));
        AnimUtils.spin(coinIcon);

    }

    private void onExchangeNotReady() {
    }

    private void onConfirmExchange() {
    }
}
