/*
 * A LinearLayout that animates itself as a floating bubble. When it becomes visible, or onShown
 * runs while it is visible, it plays an optional 2-second pop-in scale pulse, and the end of that
 * pulse starts an endless up-and-down float. When it is hidden, or onHidden runs, the float is
 * cancelled. dismissWithAnimation plays a sound, cancels both animations and shrinks the view to
 * zero over 300 ms. It then hides the view, restores its scale and notifies the listener it was
 * given. Two fields are shared: animatorSet holds the current one-shot scale set, and animator
 * holds the single float animator, which is reused.
 */
package com.soldetec.common.view.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.soldetec.common.manager.SoundPlayer;
import com.soldetec.lib.common.util.DensityUtil;

import java.util.Random;

public class BubbleLayout extends LinearLayout {

    /**
     * When false, startPulseAnimation skips the scale pulse and goes straight to floating.
     */
    protected boolean pulseEnabled = true;
    /**
     * Created on the first startFloating call and kept afterwards; every stop path halts the float
     * by cancelling it.
     */
    private ObjectAnimator animator;
    /**
     * Replaced by each pulse or dismiss, so only the most recent set can be cancelled through this
     * field.
     */
    private AnimatorSet animatorSet;
    protected BubbleDismissListener listener;
    /**
     * Kept for the dp-to-px conversion in startPulseAnimation.
     */
    protected Context context;

    public BubbleLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public BubbleLayout(Context context) {
        this(context, null);
    }

    public BubbleLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Any visibility other than VISIBLE, including INVISIBLE, stops the float.
        if (visibility == VISIBLE) {
            startPulseAnimation();
        } else {
            stopAnimation();
        }
    }

    /**
     * The pulse and floating animators are cancelled here. The dismissListener argument is notified, not
     * the listener field.
     */
    protected void dismissWithAnimation(BubbleDismissListener dismissListener) {
        SoundPlayer.getInstance().playSound("coins",null);
        // The set is cancelled before the float animator because cancelling a running pulse fires
        // its end listener, which calls startFloating; the cancel that follows stops that float
        // again.
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        if (animator != null) {
            animator.cancel();
        }
        animatorSet = new AnimatorSet();
        // Both axes shrink from full size to zero together, around the view's pivot.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, View.SCALE_X, 1f, 0);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, View.SCALE_Y, 1f, 0);
        // Only scaleX carries the end listener; both run for 300 ms together, so one callback
        // covers the pair.
        scaleX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Setting GONE also triggers onVisibilityChanged, which stops the float; scale is
                // reset afterwards so the next show does not start at zero size.
                setVisibility(GONE);
                BubbleLayout.this.setScaleX(1);
                BubbleLayout.this.setScaleY(1);
                if (dismissListener != null) {
                    dismissListener.onBubbleClickDismiss(BubbleLayout.this);
                }
            }
        });
        scaleX.setDuration(300L);
        scaleY.setDuration(300L);
        animatorSet.play(scaleX).with(scaleY);
        animatorSet.start();
    }

    /**
     * The view is lifted by the amplitude first, which matches the float's starting value, so
     * floating begins without a jump.
     */
    protected void startPulseAnimation() {
        // The float is cancelled so it does not keep moving the view while the pulse plays.
        if (animator != null) {
            animator.cancel();
        }
        final float translationY = DensityUtil.dpToPx(context, 5);
        setTranslationY(-translationY);
        if (pulseEnabled) {
            animatorSet = new AnimatorSet();
            // Seven keyframes spread evenly over 2000 ms: the view grows from 0 to 110%, then
            // settles to 100% and overshoots twice more before resting at 100%.
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, View.SCALE_X, 0f, 1.1f, 1f, 1.1f, 1f, 1.1f, 1f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, View.SCALE_Y, 0f, 1.1f, 1f, 1.1f, 1f, 1.1f, 1f);
            scaleX.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Scale is forced to exactly 1 because a pulse that is cancelled stops between
                    // keyframes, and this listener runs on cancel too.
                    BubbleLayout.this.setScaleX(1);
                    BubbleLayout.this.setScaleY(1);
                    startFloating(translationY);
                }
            });
            scaleX.setDuration(2000L);
            scaleY.setDuration(2000L);
            animatorSet.play(scaleX).with(scaleY);
            animatorSet.start();
        } else {
            startFloating(translationY);
        }
    }

    protected void stopAnimation() {
        if (animator != null) {
            animator.cancel();
        }
    }

    /**
     * A single animator swings translationY from minus the amplitude to plus and back, with
     * infinite reversing repeats. The values are set only when it is created, so later calls keep
     * the first amplitude.
     */
    private void startFloating(final float translationY) {
        if (animator == null) {
            animator = ObjectAnimator.ofFloat(this, "translationY", -translationY, translationY, -translationY);
        } else {
            animator.cancel();
        }
        // nextInt(500) gives 0 to 499, so each start picks a duration from 2000 to 2499 ms.
        long duration = new Random().nextInt(500) + 2000;
        animator.setDuration(duration);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setRepeatMode(ObjectAnimator.REVERSE);
        animator.start();
    }

    /**
     * The page holding the bubble came into view: floating resumes if the bubble is visible.
     */
    public void onShown() {
        if (getVisibility() == VISIBLE) {
            startPulseAnimation();
        }
    }

    /**
     * The page holding the bubble went out of view: floating stops.
     */
    public void onHidden() {
        stopAnimation();
    }

    public void setOnBubbleClickDismissListener(BubbleDismissListener listener) {
        this.listener = listener;
    }

    /**
     * The view passed to the callback is this layout, already GONE and with its scale back to 1.
     */
    public interface BubbleDismissListener {
        void onBubbleClickDismiss(View view);
    }
}
