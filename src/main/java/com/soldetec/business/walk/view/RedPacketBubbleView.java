/*
 * Red-packet bubble view that binds a RedPacketBubbleBean, shows a countdown for withdraw bubbles
 * and handles its own clicks. bindData makes the view visible. For type "withdraw" with a positive
 * countdown, it starts a CountDownTimer that keeps the view unclickable and delays the show report
 * until the timer finishes. onClick reports the click and, when the context is a live Activity,
 * starts the withdraw check through RedPacketBubbleManager. It then passes the click on to an
 * optional OnBubbleClickListener.
 */
package com.soldetec.business.walk.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bubu.qingsong.R;
import com.soldetec.business.push.report.ActivityLogger;
import com.soldetec.business.walk.manager.RedPacketBubbleManager;
import com.soldetec.business.walk.view.bean.RedPacketBubbleBean;
import com.soldetec.common.manager.FontManager;
import com.soldetec.common.view.widget.BubbleLayout;
import com.soldetec.lib.common.util.ActivityUtils;
import com.soldetec.lib.common.util.DurationFormatter;

/**
 * 红包气泡视图
 *
 * 提现类型的红包支持倒计时，倒计时期间不可点击。
 */
public class RedPacketBubbleView extends BubbleLayout implements View.OnClickListener {


    private TextView countdownText;
    private RedPacketBubbleBean bean;
    /**
     * Starts as "1" and becomes "4" once a withdraw bean is bound; nothing in this class sets it
     * back.
     */
    private String defaultType = "1";
    private OnBubbleClickListener clickListener;

    public interface OnBubbleClickListener {
        void onBubbleClick(View view);
    }

    public RedPacketBubbleView(Context context) {
        super(context);
        initView(context);
    }

    public RedPacketBubbleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RedPacketBubbleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The view registers itself as its own click listener, so taps on the whole bubble reach
     * onClick.
     */
    private void initView(Context context) {
        inflate(this.context, R.layout.gw, this);
        countdownText = findViewById(R.id.vd);
        TextView goldText=findViewById(com.soldetec.business.R.id.tv_gold);
        Typeface typeface = FontManager.getInstance().getBebasNeue();
        goldText.setTypeface(typeface);
        goldText.setVisibility(VISIBLE);
        setVisibility(GONE);
        setOnClickListener(this);
    }

    public void bindData(RedPacketBubbleBean bean) {
        if (bean == null) {
            setVisibility(GONE);
            return;
        }
        this.bean = bean;
        //气泡刷新数据的时候，展示脉冲动画
        pulseEnabled = true;

        setVisibility(VISIBLE);

        // For withdraw, startCountdown runs even with 0, so it cancels any earlier timer and makes
        // the view clickable again. A countdown of 0 or less then clears and hides the text.
        boolean isWithdraw = "withdraw".equals(bean.getType());
        if (isWithdraw) {
            int countdown = bean.getCountdown();
            startCountdown(countdown);
            //倒计时为0时不展示倒计时
            if(countdown <= 0){
                hideCountdown();
            }
        } else {
            hideCountdown();
        }

        String type = bean.getType();
        // The show event is sent only for a non-empty type. With a running countdown it is sent
        // later from onFinish instead.
        if(!TextUtils.isEmpty(type)){
            switch (type){
                case "withdraw":
                    defaultType = "4";
                    break;
            }
            //如果气泡展示需要倒计时，且倒计时大于0，那就不进行上报了，等倒计时展示结束后才进行上报展示日志
            if(!isWithdraw || bean.getCountdown() <= 0) {
                ActivityLogger.INSTANCE.reportEntryShow("","");
            }
        }
    }

    private void hideCountdown() {
        countdownText.setText("");
        countdownText.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        // Clicks before any bindData are ignored.
        if (bean == null){
            return;
        }
        ActivityLogger.INSTANCE.reportEntryClick("","");
        // The withdraw check needs an Activity context that is still valid. A destroyed activity
        // returns here, so the external listener is not called either.
        if(!TextUtils.isEmpty(bean.getType()) && context instanceof Activity){
            if(ActivityUtils.isActivityInvalid((Activity) context)){
                //activity已被销毁
                return;
            }
            switch (bean.getType()){
                case "withdraw"://提现红包
                    RedPacketBubbleManager.getInstance().checkAndWithdraw((Activity) context,new RedPacketBubbleManager.RedPacketBubbleCallback() {
                    });
                    break;
            }
        }
        if (clickListener != null) {
            clickListener.onBubbleClick(v);
        }
    }

    /**
     * At most one timer runs, because startCountdown cancels the previous one before creating a
     * new one.
     */
    private CountDownTimer countDownTimer;

    private void startCountdown(int seconds) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (seconds > 0) {
            countdownText.setVisibility(VISIBLE);
            setClickable(false);
            // Seconds are converted to milliseconds: 30 becomes 30000 ms, ticking every 1000 ms.
            // onTick formats the whole seconds left, so 29500 ms shows as 29.
            countDownTimer = new CountDownTimer(seconds * 1000, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    countdownText.setText( DurationFormatter.format(millisUntilFinished / 1000));
                }

                @Override
                public void onFinish() {
                    // When the timer finishes it hides the countdown, re-enables clicks, clears
                    // the timer and sends the show report that was held back.
                    hideCountdown();
                    setClickable(true);
                    countDownTimer.cancel();
                    countDownTimer = null;
                    ActivityLogger.INSTANCE.reportEntryShow("","");
                }

            };
            countDownTimer.start();
        } else {
            setClickable(true);
        }
    }

    public void setOnBubbleClickListener(OnBubbleClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * The show and hide hooks of BubbleLayout do nothing for this view.
     */
    @Override
    public void onShown() {
    }

    @Override
    public void onHidden() {
    }
}
