/*
 * Runs an endless scale animation tied to window attachment. Attaching starts it, and detaching
 * cancels it and drops it. reset() cancels it, restores full scale and restarts only while still
 * attached. The single AnimatorSet field is the only shared state, and startBreathing will not
 * stack a second set on a running one.
 */
package com.soldetec.business.main.view.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * The step card's action button: it breathes (scale 1.0 - 0.92) while attached to a window.
 * reset() puts it back to its resting size and starts the breathing over.
 */
public class BreathStepButton extends AppCompatTextView {

    private AnimatorSet breathing;

    public BreathStepButton(@NonNull Context context) {
        super(context);
    }

    public BreathStepButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BreathStepButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startBreathing();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelled before the view leaves its window, so no infinite animator keeps running for a
        // view that is off screen.
        stopBreathing();
        super.onDetachedFromWindow();
    }

    public void reset() {
        stopBreathing();
        // cancel() leaves the scale wherever the cycle stopped (for example 0.95), so both axes
        // are put back to 1 by hand.
        setScaleX(1f);
        setScaleY(1f);
        if (isAttachedToWindow()) {
            startBreathing();
        }
    }

    private void startBreathing() {
        // An attach while a set is still running keeps that set instead of starting a second one
        // that would fight it.
        if (breathing != null && breathing.isRunning()) {
            return;
        }
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "scaleX", 1.0f, 0.92f, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "scaleY", 1.0f, 0.92f, 1.0f);
        // Each child runs 1.0 → 0.92 → 1.0 and repeats forever. The 1500 ms given to the
        // AnimatorSet applies to each child, so one breath takes 1.5 s.
        scaleX.setRepeatCount(ValueAnimator.INFINITE);
        scaleY.setRepeatCount(ValueAnimator.INFINITE);
        breathing = new AnimatorSet();
        breathing.setDuration(1500);
        breathing.playTogether(scaleX, scaleY);
        breathing.start();
    }

    private void stopBreathing() {
        if (breathing != null) {
            breathing.cancel();
            // Nulled so the next startBreathing builds a fresh set rather than reusing a cancelled
            // one.
            breathing = null;
        }
    }
}
