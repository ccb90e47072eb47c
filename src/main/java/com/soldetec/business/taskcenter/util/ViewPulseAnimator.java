/*
 * Starts an endless pulse on a view, scaling it from 1.0 to 1.1 and back on both axes together. It
 * returns the AnimatorSet already started, so the caller can cancel it.
 */
package com.soldetec.business.taskcenter.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * 视图脉冲式无限循环动画
 */

public class ViewPulseAnimator {

    public static AnimatorSet pulse(final View bView) {
        return createPulse(bView, new float[]{1.0f, 1.1f, 1.0f}, new float[]{1.0f, 1.1f, 1.0f});
    }

    private static AnimatorSet createPulse(
            final View view,
            float[] widthValues,
            float[] heightValues
    ) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator xAnimator = ObjectAnimator.ofFloat(view, View.SCALE_X, widthValues);
        ObjectAnimator yAnimator = ObjectAnimator.ofFloat(view, View.SCALE_Y, heightValues);
        xAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Ending or cancelling sets the view back to its normal size instead of leaving it
                // mid-pulse.
                view.setScaleX(1f);
                view.setScaleY(1f);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                // Each repeat checks visibility. For a hidden or gone view the horizontal
                // animation is cancelled, and that also runs the end reset above.
                if (view.getVisibility() != View.VISIBLE) {
                    animation.cancel();
                }
            }
        });
        // 2400 / 2 gives 1200 ms for one swing from 1.0 to 1.1 and back to 1.0.
        xAnimator.setDuration(2400 / 2);
        yAnimator.setDuration(2400 / 2);
        xAnimator.setRepeatCount(ValueAnimator.INFINITE);
        yAnimator.setRepeatCount(ValueAnimator.INFINITE);

        animatorSet.play(xAnimator).with(yAnimator);
        animatorSet.start();
        return animatorSet;
    }
}
