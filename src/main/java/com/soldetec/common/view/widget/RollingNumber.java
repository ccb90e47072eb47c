/*
 * Holds the animation state for one rolling digit and draws nothing itself; a caller reads the
 * move heights and alpha through the getters whenever the listener fires. Each step slides the
 * incoming digit (flipNumber) from maxMoveHeight to 0 while fading it in, and slides the outgoing
 * digit (flipOutNumber) from 0 to −maxMoveHeight. When a step ends, the next one is chained:
 * looper mode cycles through 0–9 forever, otherwise the digit counts up to 9 and then lands on
 * targetNumber.
 */
package com.soldetec.common.view.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;

import java.io.Serializable;

public class RollingNumber implements Serializable {

    private int targetNumber; // 滑动目标值
    private int flipNumber; // 滑动过程中数值
    private int flipOutNumber; // 滑动过程中差部分
    private boolean isNumber; // 是否是数字
    private String targetString; // 目标字符
    private float currentMoveHeight;// 要滑动的高度
    private float outterMoveHeight; //移出高度
    private float maxMoveHeight;// 要滑动的高度
    private float currentAlphaValue;// 透明度
    private boolean isLast; // 已经转到最后一个数字
    private boolean isLooper; // 循环滚动

    public void startRollingAnimator(int duration) {
        // The current digit becomes the outgoing one; flipNumber is incremented without wrapping,
        // because the end listener handles reaching 9.
        flipOutNumber = flipNumber;
        flipNumber++;

        rollingAnimator(duration);
    }

    /**
     * maxMoveHeight must be set before this runs; at 0 both offsets stay 0 and only the alpha
     * changes.
     */
    private void rollingAnimator(final int duration) {
        // 设置滑动动画
        ValueAnimator moveAnimator = ValueAnimator.ofFloat(maxMoveHeight, 0);
        moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setCurrentMoveHeight((float) animation.getAnimatedValue());
                // Only the move animator notifies the listener, once per update of its value.
                if (rollingListener != null) {
                    rollingListener.onRollingUpdate();
                }
            }
        });

        // 透明度
        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0, 1.0f);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setCurrentAlphaValue((float) animation.getAnimatedValue());
            }
        });

        //移出画布效果
        ValueAnimator animator = ValueAnimator.ofFloat(0, -maxMoveHeight);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOutterMoveHeight((float) animation.getAnimatedValue());
            }
        });

        // 添加动画执行的对象和动画
        AnimatorSet animatorSet = new AnimatorSet();
        // The set's duration applies to all three child animators, so the slide, fade and exit
        // finish together.
        animatorSet.setDuration(duration);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) { }

            @Override
            public void onAnimationEnd(Animator animation) {
                // After 9 the next step brings in 0 with 9 sliding out, and counting then goes on;
                // this class offers no way to end the loop.
                if (isLooper) {
                    if (flipNumber >= 9) {
                        flipOutNumber = flipNumber;
                        flipNumber = 0;
                        rollingAnimator(duration);
                    } else {
                        startRollingAnimator(duration);
                    }
                } else {
                    // isLast marks that the final step to targetNumber has already played, which
                    // ends the chain.
                    if (isLast) {
                        return;
                    }
                    if (flipNumber >= 9) {
                        // E.g. starting at 7 with target 3: the steps show 8, then 9, then this
                        // step slides 9 out and 3 in over duration + 200 ms, after which the chain
                        // stops.
                        isLast = true;
                        flipOutNumber = flipNumber;
                        flipNumber = targetNumber;
                        rollingAnimator(duration + 200);
                    } else {
                        startRollingAnimator(duration);
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // 一起执行滚动高度、透明度和移出的变化
        animatorSet.playTogether(moveAnimator, alphaAnimator, animator);
        animatorSet.start();
    }

    /**
     * A single listener, which should be set before starting so that the first move updates are
     * reported.
     */
    private RollingListener rollingListener;

    public interface RollingListener {
        void onRollingUpdate();
    }

    public String getTargetString() {
        return targetString;
    }

    public void setTargetString(String targetString) {
        this.targetString = targetString;
    }

    public int getTargetNumber() {
        return targetNumber;
    }

    public void setTargetNumber(int targetNumber) {
        this.targetNumber = targetNumber;
    }

    public int getFlipNumber() {
        return flipNumber;
    }

    public void setFlipNumber(int flipNumber) {
        this.flipNumber = flipNumber;
    }

    public int getFlipOutNumber() {
        return flipOutNumber;
    }

    public void setFlipOutNumber(int flipOutNumber) {
        this.flipOutNumber = flipOutNumber;
    }

    public boolean isNumber() {
        return isNumber;
    }

    public void setNumber(boolean number) {
        isNumber = number;
    }

    public float getCurrentMoveHeight() {
        return currentMoveHeight;
    }

    public void setCurrentMoveHeight(float currentMoveHeight) {
        this.currentMoveHeight = currentMoveHeight;
    }

    public float getOutterMoveHeight() {
        return outterMoveHeight;
    }

    public void setOutterMoveHeight(float outterMoveHeight) {
        this.outterMoveHeight = outterMoveHeight;
    }

    public float getCurrentAlphaValue() {
        return currentAlphaValue;
    }

    public void setCurrentAlphaValue(float currentAlphaValue) {
        this.currentAlphaValue = currentAlphaValue;
    }

    public float getMaxMoveHeight() {
        return maxMoveHeight;
    }

    public void setMaxMoveHeight(float maxMoveHeight) {
        this.maxMoveHeight = maxMoveHeight;
    }

    public void setLooper(boolean looper) {
        isLooper = looper;
    }

    public void setRollingListener(RollingListener rollingListener) {
        this.rollingListener = rollingListener;
    }
}
