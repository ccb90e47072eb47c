/*
 * Coin bubble view that shows one BubbleInfo either as a content bubble (icon and text) or as a
 * coin bubble (gold count), and passes clicks to a BubbleActionHandler that has this view as its
 * reward listener. setDataCheckToShow picks the mode and decides whether the inherited pulse
 * animation runs. When the handler calls onReward, the view plays its dismiss animation and then
 * shows the reward dialog and notifies BubbleManager. For types other than 4 it also tells the
 * inherited listener to dismiss it. The view stays GONE until a bubble is shown.
 */
package com.soldetec.business.walk.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.annotation.Nullable;

import com.bubu.qingsong.R;
import com.soldetec.business.walk.handler.BubbleActionHandler;
import com.soldetec.business.walk.handler.BubbleActionHandler.BubbleRewardListener;
import com.soldetec.business.walk.bean.BubbleCoinRewardResult;
import com.soldetec.business.walk.manager.BubbleManager;
import com.soldetec.business.walk.util.BubbleRewardDialogUtil;
import com.soldetec.business.walk.view.bean.BubbleContent;
import com.soldetec.business.walk.view.bean.BubbleInfo;
import com.soldetec.business.push.report.ActivityLogger;
import com.soldetec.common.manager.FontManager;
import com.soldetec.common.view.widget.BubbleLayout;
import com.soldetec.lib.common.image.ImageLoader;

/**
 * 金币气泡视图。
 *
 * <p>点击行为委托给 {@link BubbleActionHandler}。
 */
public class BubbleView extends BubbleLayout implements BubbleRewardListener {

    private ImageView icon;
    private TextView goldText;
    private TextView promptText;
    private LinearLayout container;

    /**
     * Coin count of the last bound coin bubble, used to decide pulsing on the next bind. It resets
     * to 0 when a content bubble is shown, so the next nonzero coin bubble pulses.
     */
    private int lastCoin;
    private BubbleActionHandler actionHandler;

    public BubbleView(Context context) {
        super(context);
        initView(context);
    }

    public BubbleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BubbleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Every constructor runs this after super. It hides the view until data arrives and creates
     * the handler that routes rewards back to onReward.
     */
    private void initView(Context context) {
        inflate(this.context, R.layout.gv, this);
        icon = findViewById(R.id.gk);
        goldText = findViewById(com.soldetec.business.R.id.tv_gold);
        promptText = findViewById(com.chad.library.R.id.tv_prompt);
        container = findViewById(R.id.kx);
        Typeface typeface = FontManager.getInstance().getBebasNeue();
        goldText.setTypeface(typeface);
        setVisibility(GONE);

        actionHandler = new BubbleActionHandler(this);
    }

    /**
     * 绑定气泡数据。
     *
     * <p>有配置内容时显示内容气泡，否则显示金币气泡；
     * 金币数变化时开启脉冲动画。
     */
    public void setDataCheckToShow(BubbleInfo info) {
        if (info == null) {
            setVisibility(GONE);
            return;
        }

        // Content wins over coin: a bubble with content always pulses and its coin value is
        // ignored.
        if (info.getContent() != null) {
            pulseEnabled = true;
            lastCoin = 0;
            showRedPacket(info);
        } else {
            // Pulses only on a changed count: binding 20 after 20 does not pulse, while 30 after
            // 20 does. Because lastCoin starts at 0, the first nonzero bind pulses.
            if (info.getCoin() != lastCoin) {
                pulseEnabled = true;
            } else {
                pulseEnabled = false;
            }
            lastCoin = info.getCoin();
            showCoin(info);
        }
    }

    /**
     * 显示带配置内容的气泡。
     */
    private void showRedPacket(final BubbleInfo info) {
        if (info == null || info.getContent() == null) return;
        BubbleContent content = info.getContent();

        // Types 11 and 13 select their own drawables; any other type keeps the default one.
        int icon_temp = R.drawable.m5;
        switch (content.getType()) {
            case 11:
                icon_temp = R.drawable.mz;
                break;
            case 13:
                icon_temp = R.drawable.lt;
                break;
        }
        int resId = icon_temp;
        // A count of 0 loads the icon from the content's image URL instead of the type drawable.
        if (content.getCount() == 0) {
            ImageLoader.loadImage(context, icon, content.getImageUrl());
        } else {
            icon.setImageResource(resId);
        }
        goldText.setVisibility(GONE);
        promptText.setText(content.getText());
        promptText.setVisibility(VISIBLE);
        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                actionHandler.handleContentClick(context, info);
            }
        });

        setVisibility(VISIBLE);
        container.setVisibility(VISIBLE);
        // Content bubbles report their show to BubbleManager only when it is enabled; coin bubbles
        // report to ActivityLogger instead.
        if (BubbleManager.getInstance().isEnabled())
            BubbleManager.getInstance().onBubbleShown(info);
    }

    /**
     * 显示金币气泡，金币数为0时隐藏。
     */
    private void showCoin(BubbleInfo info) {
        // A coin of 0 hides the whole bubble rather than showing an empty count.
        if (info == null || info.getCoin() == 0) {
            setVisibility(GONE);
            return;
        }

        icon.setImageResource(R.drawable.sn);
        goldText.setVisibility(VISIBLE);
        promptText.setText((info.getType() == 1 || info.getType() == 2) ? "" : "");
        promptText.setVisibility(VISIBLE);

        // When shown is false the count text is cleared, so only the icon and prompt remain.
        if (info.isShown()) {
            goldText.setText(String.valueOf(info.getCoin()));
        } else {
            goldText.setText("");
        }

        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLogger.INSTANCE.reportEntryClick("", info.getType()+"");
                actionHandler.handleCoinClick(context, info);
            }
        });
        setVisibility(VISIBLE);
        container.setVisibility(VISIBLE);
        ActivityLogger.INSTANCE.reportEntryShow("", info.getType()+"");
    }

    @Override
    public void onReward(BubbleInfo info, BubbleCoinRewardResult response) {
        // The reward is handled only after the dismiss animation ends, through the callback given
        // to dismissWithAnimation.
        dismissWithAnimation((v) -> claimReward(info, response, v));
    }

    private void claimReward(BubbleInfo info, BubbleCoinRewardResult response, View v) {
        // Only types 1 and 2 set the isHadCash flag passed to the dialog.
        boolean isHadCash = (1 == info.getType()) || (2 == info.getType()) ? true : false;
        // The cast requires the view's context to be a ComponentActivity.
        BubbleRewardDialogUtil.INSTANCE.showBubbleRewardDialog((ComponentActivity) context, response, info, isHadCash);
        if (BubbleManager.getInstance().isEnabled())
            BubbleManager.getInstance().onBubbleRewarded(info);
        // Type 4 bubbles never ask the listener to dismiss; other types do when a listener is set.
        if(info.getType() != 4 && listener != null) {
            this.listener.onBubbleClickDismiss(this);
        }
    }

    public int getLastCoin() {
        return lastCoin;
    }


}
