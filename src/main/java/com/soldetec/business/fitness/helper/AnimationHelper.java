/*
 * Starts view animations and reports their end through an optional EndListener. scaleIn grows a
 * view on both axes from 0 to full size over 500 ms and returns the running AnimatorSet, while
 * fadeIn raises alpha from 0 to 1 at a steady rate over 800 ms and returns nothing.
 */
package com.soldetec.business.fitness.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class AnimationHelper {


    public static AnimatorSet scaleIn(View view, EndListener listener) {
        return animateScale(view,
                new float[]{0f, 1f},
                new float[]{0f, 1f},
                listener);
    }


    public static void fadeIn(View view, EndListener listener) {
        animateAlpha(view, new float[]{0f, 1f}, 800, listener);
    }


    static private void animateAlpha(View view, float[] dest, int duration, final EndListener listener) {

        final ObjectAnimator alpha = ObjectAnimator.ofFloat(view, View.ALPHA, dest);
        alpha.setDuration(duration);
        alpha.setInterpolator(new LinearInterpolator());
        alpha.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A null listener is allowed; the animation still runs without a callback.
                if (listener != null) {
                    listener.onFinished();
                }
            }
        });
        alpha.start();
    }


    static private AnimatorSet animateScale(final View view, float[] xDest, float[] yDest, final EndListener listener) {

        // Returns null without starting anything when the view or either target array is missing,
        // so scaleIn can return null.
        if (view == null || xDest == null || yDest == null) {
            return null;
        }

        AnimatorSet animSet = new AnimatorSet();


        final ObjectAnimator xAnim = ObjectAnimator.ofFloat(view, View.SCALE_X, xDest);


        final ObjectAnimator yAnim = ObjectAnimator.ofFloat(view, View.SCALE_Y, yDest);

        // Only the X animator carries the listener; both animators last 500 ms and start together,
        // so its end marks the end of the pair and onFinished fires once.
        xAnim.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onFinished();
                }

                // Scale is set back to 1 afterwards, so a cancelled run, which also reaches
                // onAnimationEnd, still leaves the view at full size.
                view.setScaleX(1f);
                view.setScaleY(1f);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The view becomes visible only as the scale-up begins, so a hidden view can be
                // passed in and appears with the animation.
                view.setVisibility(View.VISIBLE);
            }
        });

        xAnim.setDuration(500);

        yAnim.setDuration(500);
        animSet.play(xAnim).with(yAnim);

        animSet.start();
        return animSet;

    }


    public interface EndListener {

        void onFinished();
    }

}
