/*
 * Builds property animations on views: pulsing scale, shaking, spinning and wobbling. Four methods
 * start their animators immediately and return nothing. keyframeScale and wobble instead return an
 * unstarted animator, or null for a null view, which the caller must start and later cancel.
 */
package com.soldetec.common.utils;

import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 动画
 */
public class AnimUtils {
    /**
     * The same holders values drive scaleX and scaleY together, and REVERSE makes the pulse
     * ping-pong forever. For example, (1f, 1.1f) swells to 110% and shrinks back.
     */
    public static void pulseScale(View pulseView, long duration, float... holders) {
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(pulseView, "scaleX", holders);
        scaleXAnim.setDuration(duration);
        scaleXAnim.setRepeatCount(ValueAnimator.INFINITE);
        scaleXAnim.setRepeatMode(ValueAnimator.REVERSE);

        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(pulseView, "scaleY", holders);
        scaleYAnim.setDuration(duration);
        scaleYAnim.setRepeatCount(ValueAnimator.INFINITE);
        scaleYAnim.setRepeatMode(ValueAnimator.REVERSE);

        AnimatorSet pulseAnimSet = new AnimatorSet();
        pulseAnimSet.play(scaleXAnim).with(scaleYAnim);
        pulseAnimSet.start();
    }

    /**
     * The keyframes at fractions 0 and 1 take scale from min to max, and REVERSE brings it back,
     * so the view oscillates between the two endlessly once started.
     */
    public static ObjectAnimator keyframeScale(View view, float min, float max, long duration) {
        if (view == null) {
            return null;
        }
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofKeyframe(View.SCALE_X, Keyframe.ofFloat(0, min), Keyframe.ofFloat(1, max)),
                PropertyValuesHolder.ofKeyframe(View.SCALE_Y, Keyframe.ofFloat(0, min), Keyframe.ofFloat(1, max)));
        anim.setDuration(duration);
        anim.setRepeatCount(ValueAnimator.INFINITE);
        anim.setRepeatMode(ValueAnimator.REVERSE);
        return anim;
    }

    /**
     * 晃动View
     *
     * @param view     view
     * @param distance px
     */
    public static void shake(View view, float distance) {
        // Each axis runs -d, d, -d over 500 ms. With distance 10 the view swings from -10 px to 10
        // px and back. The two animators are started separately, not joined in a set.
        ObjectAnimator translationY = ObjectAnimator.ofFloat(view, "translationY", -distance, distance, -distance);
        ObjectAnimator translationX = ObjectAnimator.ofFloat(view, "translationX", -distance, distance, -distance);

        translationY.setDuration(500);
        translationY.setRepeatCount(ValueAnimator.INFINITE);
        translationY.setRepeatMode(ValueAnimator.REVERSE);
        translationY.start();

        translationX.setDuration(500);
        translationX.setRepeatCount(ValueAnimator.INFINITE);
        translationX.setRepeatMode(ValueAnimator.REVERSE);
        translationX.start();
    }

    /**
     * 旋转view
     *
     * @param view view
     */
    public static void spin(View view) {
        // With the default RESTART mode the jump from 360 back to 0 is invisible, since both are
        // the same angle, which gives a steady 5-second turn.
        ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(view, "rotation", 0, 360);
        rotationAnim.setDuration(5000);
        rotationAnim.setInterpolator(new LinearInterpolator());
        rotationAnim.setRepeatCount(ValueAnimator.INFINITE);
        rotationAnim.start();
    }

    /**
     * 旋转view
     *
     * @param view      view
     * @param duration  duration
     * @param endAngels 角度范围值
     */
    public static void spinRange(View view, long duration, float... endAngels) {
        // Repeats with RESTART, so unless the last angle equals the first the view snaps back at
        // each cycle. For example, (0, 15, -15, 0) loops smoothly.
        ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(view, "rotation", endAngels);
        rotationAnim.setDuration(duration);
        rotationAnim.setInterpolator(new LinearInterpolator());
        rotationAnim.setRepeatCount(ValueAnimator.INFINITE);
        rotationAnim.start();
    }

    public static ObjectAnimator wobble(View view, float scaleX, float scaleY, float rotation, long duration) {
        if (view == null) {
            return null;
        }
        // Both scale axes share one curve: 1 at the start, the scaleX argument at a quarter, the
        // scaleY argument from half to three quarters, then 1. Rotation alternates between
        // -rotation and +rotation every tenth of the cycle and ends at 0. Because the end matches
        // the start, RESTART loops with no jump.
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofKeyframe(View.SCALE_X, Keyframe.ofFloat(0, 1f), Keyframe.ofFloat(.25f, scaleX),
                        Keyframe.ofFloat(.5f, scaleY), Keyframe.ofFloat(.75f, scaleY), Keyframe.ofFloat(1f, 1f)),
                PropertyValuesHolder.ofKeyframe(View.SCALE_Y, Keyframe.ofFloat(0, 1f), Keyframe.ofFloat(.25f, scaleX),
                        Keyframe.ofFloat(.5f, scaleY), Keyframe.ofFloat(.75f, scaleY), Keyframe.ofFloat(1f, 1f)),
                PropertyValuesHolder.ofKeyframe(View.ROTATION, Keyframe.ofFloat(0, 0f),
                        Keyframe.ofFloat(0, 0f),
                        Keyframe.ofFloat(0.1f, -rotation), Keyframe.ofFloat(0.2f, rotation),
                        Keyframe.ofFloat(0.3f, -rotation), Keyframe.ofFloat(0.4f, rotation),
                        Keyframe.ofFloat(0.5f, -rotation), Keyframe.ofFloat(0.6f, rotation),
                        Keyframe.ofFloat(0.7f, -rotation), Keyframe.ofFloat(0.8f, rotation),
                        Keyframe.ofFloat(0.9f, -rotation), Keyframe.ofFloat(1f, 0f),
                        Keyframe.ofFloat(1.0f, 0.0f)
                )
        );
        anim.setDuration(duration);
        anim.setRepeatCount(ObjectAnimator.INFINITE);
        anim.setRepeatMode(ObjectAnimator.RESTART);
        return anim;
    }

    /**
     * 重复指定的次数
     */
    public static void pulseScaleRepeat(View repeatView, long duration, int repeatCount, float... holders) {
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(repeatView, "scaleX", holders);
        scaleXAnim.setDuration(duration);
        // repeatCount is finite, so the animation plays repeatCount + 1 passes and then stops.
        // With REVERSE, a count of 1 ends back at the first holder value, while a count of 2 ends
        // at the last.
        scaleXAnim.setRepeatCount(repeatCount);
        scaleXAnim.setRepeatMode(ValueAnimator.REVERSE);

        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(repeatView, "scaleY", holders);
        scaleYAnim.setDuration(duration);
        scaleYAnim.setRepeatCount(repeatCount);
        scaleYAnim.setRepeatMode(ValueAnimator.REVERSE);

        AnimatorSet pulseAnimSet = new AnimatorSet();
        pulseAnimSet.play(scaleXAnim).with(scaleYAnim);
        pulseAnimSet.start();
    }
}
