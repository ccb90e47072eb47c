package com.soldetec.business.walk.handler;

import android.content.Context;

import androidx.activity.ComponentActivity;

import com.soldetec.business.app.device.DeviceParams;
import com.soldetec.business.walk.bean.BubbleCoinRewardResult;
import com.soldetec.business.walk.manager.BubbleRewardService;
import com.soldetec.business.walk.util.BubbleRewardDialogUtil;
import com.soldetec.business.walk.view.bean.BubbleInfo;
import com.soldetec.business.login.view.activity.LoginActivity;

/**
 * Clicks on a home coin bubble. A bubble that shows its coins is claimed at once; a bubble
 * with hidden coins, or a content bubble, first asks for a reward video. Claimed coins go to the
 * listener (the bubble view, which shows the result dialog).
 */
public class BubbleActionHandler {

    public interface BubbleRewardListener {
        void onReward(BubbleInfo info, BubbleCoinRewardResult result);
    }

    private final BubbleRewardListener listener;

    public BubbleActionHandler(BubbleRewardListener listener) {
        this.listener = listener;
    }

    public void handleCoinClick(Context context, BubbleInfo info) {
        if (info == null) {
            return;
        }
        if (!DeviceParams.isLoggedIn()) {
            LoginActivity.Companion.start(context);
            return;
        }
        if (info.isShown()) {
            claim(info);
        } else {
            claimAfterVideo(context, info);
        }
    }

    public void handleContentClick(Context context, BubbleInfo info) {
        if (info == null) {
            return;
        }
        if (!DeviceParams.isLoggedIn()) {
            LoginActivity.Companion.start(context);
            return;
        }
        claimAfterVideo(context, info);
    }

    private void claimAfterVideo(Context context, BubbleInfo info) {
        if (!(context instanceof ComponentActivity)) {
            return;
        }
        BubbleRewardDialogUtil.INSTANCE.showGetBubbleRewardDialog((ComponentActivity) context, info,
                new BubbleRewardDialogUtil.AdWatchCallback() {
                    @Override
                    public void onAdWatchSuccess() {
                        claim(info);
                    }
                });
    }

    private void claim(BubbleInfo info) {
        BubbleRewardService.getInstance().claimBubble(info, result -> {
            if (listener != null) {
                listener.onReward(info, result);
            }
        });
    }
}
