/*
 * Hooks one lifecycle callback into ActivityLifecycleMonitor via register, which must run before
 * any tip can appear. Each resume of a non-BaseActivity while tips are enabled adds a TextView to
 * that activity's decor view. Each pause of the tip's own activity removes it again. The manager
 * keeps only a weak reference to the one current tip view.
 */
package com.soldetec.common.manager;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bubu.qingsong.R;
import com.soldetec.business.app.base.ActivityLifecycleMonitor;
import com.soldetec.business.app.base.BaseActivity;
import com.soldetec.business.util.DensityUtils;

import java.lang.ref.WeakReference;

/**
 * Floats a reward tip over the ad SDKs' own screens (activities that are not the app's
 * BaseActivity screens) while tips are enabled. An ad load enables tips; removing the tip also
 * disables them until the next load.
 */
public class AppFloatViewManager {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final AppFloatViewManager instance = new AppFloatViewManager();

    /**
     * Makes register idempotent, so the callback is added to the monitor at most once.
     */
    private boolean registered = false;
    private boolean tipsEnabled = false;
    /**
     * A weak reference, so this static manager never by itself keeps the tip (and the activity
     * that is its context) from being collected.
     */
    private WeakReference<View> tipViewRef;

    private final ActivityLifecycleMonitor.ActivityLifecycleCallback callback =
            new ActivityLifecycleMonitor.ActivityLifecycleCallback() {
                @Override
                public void onActivityResumed(Activity activity) {
                    if (tipsEnabled && !(activity instanceof BaseActivity)) {
                        showRewardTip(activity);
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    View tip = currentTip();
                    // The tip was built with the activity as its context, so comparing contexts
                    // finds the tip of exactly the paused screen.
                    if (tip != null && tip.getContext() == activity) {
                        detach(tip);
                    }
                }
            };

    public static AppFloatViewManager getInstance() {
        return instance;
    }

    public synchronized void register() {
        if (registered) {
            return;
        }
        registered = true;
        ActivityLifecycleMonitor.addCallback(callback);
    }

    public void setTipsEnabled(boolean enabled) {
        tipsEnabled = enabled;
        if (!enabled) {
            removeRewardTip();
        }
    }

    public void removeRewardTip() {
        tipsEnabled = false;
        View tip = currentTip();
        if (tip != null) {
            detach(tip);
        }
        // Dropping the reference makes currentTip return null, so the next resume after
        // re-enabling builds a new tip.
        tipViewRef = null;
    }

    private void showRewardTip(Activity activity) {
        // Skips only when this activity's tip is still attached; a tip detached on pause has no
        // parent, so returning to the screen builds a fresh view.
        if (currentTip() != null && currentTip().getContext() == activity
                && currentTip().getParent() != null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        TextView tip = new TextView(activity);
        tip.setText(R.string.float_reward_tip);
        tip.setTextColor(Color.WHITE);
        tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int padH = DensityUtils.dpToPx(16);
        int padV = DensityUtils.dpToPx(8);
        tip.setPadding(padH, padV, padH, padV);
        GradientDrawable bg = new GradientDrawable();
        // ARGB colour: black with partial alpha, a translucent pill behind the white text.
        bg.setColor(0x99000000);
        bg.setCornerRadius(DensityUtils.dpToPx(18f));
        tip.setBackground(bg);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = DensityUtils.dpToPx(96);
        decor.addView(tip, lp);
        tipViewRef = new WeakReference<>(tip);
    }

    private View currentTip() {
        return tipViewRef == null ? null : tipViewRef.get();
    }

    /**
     * A tip with no parent is left alone, so detaching twice does nothing.
     */
    private static void detach(View tip) {
        if (tip.getParent() instanceof ViewGroup) {
            ((ViewGroup) tip.getParent()).removeView(tip);
        }
    }
}
