/*
 * A text view that pulses by shrinking to 90% and back on both axes, repeating endlessly.
 * breathe() builds the animators once and restarts them. stopBreathing() cancels them and clears
 * running. onVisibilityChanged cancels the animation while the view is hidden and restarts it on
 * becoming visible only while running is set. None of the constructors start the animation.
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
import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;

public class BreatheTextView extends AppCompatTextView {

    private AnimatorSet animatorSet;
    private ObjectAnimator scaleXAnimator;
    private ObjectAnimator scaleYAnimator;
    private List<Animator> animators;
    private boolean running; // 是否正在呼吸

    public BreatheTextView(@NonNull Context context) {
        super(context);
    }

    public BreatheTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BreatheTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // Because stopBreathing clears running, a stopped view stays still when shown again, while
        // one hidden mid-pulse resumes.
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
        if (scaleXAnimator == null) {
            // Keyframes 1.0 → 0.9 → 1.0 over 1500 ms; REVERSE traces the same shape backwards, so
            // each 1.5 s pass dips to 90% once.
            scaleXAnimator = ObjectAnimator.ofFloat(this, "scaleX", 1.0f, 0.9f, 1.0f);
            scaleXAnimator.setDuration(1500);
            scaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);
            scaleXAnimator.setRepeatMode(ValueAnimator.REVERSE);
        }
        if (scaleYAnimator == null) {
            scaleYAnimator = ObjectAnimator.ofFloat(this, "scaleY", 1.0f, 0.9f, 1.0f);
            scaleYAnimator.setDuration(1500);
            scaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);
            scaleYAnimator.setRepeatMode(ValueAnimator.REVERSE);
        }
        if (animators == null) {
            animators = new ArrayList<>();
            animators.add(scaleXAnimator);
            animators.add(scaleYAnimator);
        }
        if (animatorSet == null) {
            animatorSet = new AnimatorSet();
            animatorSet.playTogether(animators);
        } else {
            // Cancel first so a repeated breathe() call restarts the pulse instead of running over
            // an active one.
            animatorSet.cancel();
        }
        animatorSet.start();
    }

    public void stopBreathing(){
        // Cleared before cancelling so the next visibility change does not restart the animation.
        running = false;
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }
}
