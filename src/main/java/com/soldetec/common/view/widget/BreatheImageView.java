/*
 * An image view that pulses by scaling X and Y together in an endlessly repeating animation.
 * breathe() builds the animators once, restarts them from the start on each call and sets running.
 * onVisibilityChanged cancels the animation whenever the view is not visible and restarts it on
 * becoming visible if running is set; no method here clears running.
 */
package com.soldetec.common.view.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;
import java.util.List;

public class BreatheImageView extends AppCompatImageView {

    private AnimatorSet animatorSet;
    private ObjectAnimator scaleXAnimator;
    private ObjectAnimator scaleYAnimator;
    private List<Animator> animators;
    private boolean running; // 是否正在呼吸

    public BreatheImageView(Context context) {
        super(context);
    }

    public BreatheImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only this three-argument constructor starts the pulse at once; views built with the other
     * constructors stay still until breathe() is called.
     */
    public BreatheImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        breathe();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // cancel() below leaves running set, so a view hidden mid-pulse resumes breathing when
        // shown again.
        if (running && visibility == VISIBLE) {
            breathe();
        } else {
            if (animatorSet != null) {
                animatorSet.cancel();
            }
        }
    }

    /**
     * 呼吸效果
     */
    public void breathe() {
        running = true;
        if (scaleXAnimator == null){
            // Keyframes 1.0 → 1.05 → 1.1 → 1.0 over 500 ms; REVERSE replays the same frames
            // backwards, so the image peaks at 110% once in every 500 ms pass.
            scaleXAnimator = ObjectAnimator.ofFloat(this, "scaleX", 1.0f, 1.05f, 1.1f, 1.0f);
            scaleXAnimator.setDuration(500);
            scaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);
            scaleXAnimator.setRepeatMode(ValueAnimator.REVERSE);
        }
        if (scaleYAnimator == null){
            scaleYAnimator = ObjectAnimator.ofFloat(this, "scaleY", 1.0f, 1.05f, 1.1f, 1.0f);
            scaleYAnimator.setDuration(500);
            scaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);
            scaleYAnimator.setRepeatMode(ValueAnimator.REVERSE);
        }
        if (animators == null){
            animators = new ArrayList<>();
            animators.add(scaleXAnimator);
            animators.add(scaleYAnimator);
        }
        // The set is built once over the shared animator list and reused by later calls.
        if (animatorSet == null){
            animatorSet = new AnimatorSet();
            animatorSet.playTogether(animators);
        }else {
            // Cancelling before start makes a repeated call restart the pulse from scale 1.0
            // instead of starting a second run on top of it.
            animatorSet.cancel();
        }
        animatorSet.start();
    }
}
