/*
 * Decides, when the app returns from the background, whether to open the hot-launch splash
 * activity or fall back to an interstitial. While the app is in the background, it shows a local
 * notification on a timer. The lifecycle callback sets the shared foreground flag and starts or
 * stops the timer task on every activity. Only then does it skip ignored activities before passing
 * on to the resume and pause handlers. lastPauseTime, written on pause, blocks the splash until
 * the app has been paused at least once.
 */
package com.soldetec.business.welcome.splash;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.ad.adlib.core.AdManager;
import com.soldetec.business.AppHolder;
import com.soldetec.business.app.base.ActivityLifecycleMonitor;
import com.soldetec.business.app.base.BaseActivity;
import com.soldetec.business.interstitial.HotLaunchInterstitialManager;
import com.soldetec.business.welcome.HotSplashActivity;
import com.soldetec.common.manager.CustomNotifyManager;

import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

// 应用从后台切回前台时展示热启动开屏广告
public class SplashManager {
    /**
     * Created lazily on the first pause and kept afterwards. Each pause schedules a new task on
     * it.
     */
    private static Timer timer;
    private static TimerTask pollTask;
    /**
     * SystemClock.elapsedRealtime milliseconds, which keep counting through device sleep. It stays
     * 0 until the first pause.
     */
    private static long lastPauseTime;
    /**
     * Matched against simple class names, so a class with the same simple name in any package is
     * ignored too.
     */
    private static final Set<String> ignoredActivities = new HashSet<>();
    private static boolean foreground = false;

    static {
        ignoredActivities.add("AKeyLoginActivity");
        ignoredActivities.add("NewUserRedEnvelopesActivity");
    }

    public static ActivityLifecycleMonitor.ActivityLifecycleCallback lifecycleCallback = new ActivityLifecycleMonitor.ActivityLifecycleCallback() {
        @Override
        public void onActivityResumed(Activity activity) {
            foreground = true;
            // Polling stops on every resume, ignored activities included, before the ignore check.
            stopPolling();
            if (isIgnored(activity)) return;
            SplashManager.onActivityResumed(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            foreground = false;
            startPolling();
            if (isIgnored(activity)) return;
            SplashManager.onActivityPaused(activity);
        }
    };

    private static boolean isIgnored(Activity activity) {
        String simpleName = activity.getClass().getSimpleName();
        return ignoredActivities.contains(simpleName);
    }

    public static void onActivityResumed(Activity activity) {
        // Only BaseActivity subclasses whose canShowHotSplash returns true are considered.
        if (activity instanceof BaseActivity && ((BaseActivity) activity).canShowHotSplash()) {
            if (lastPauseTime == 0) return; // 未进入过后台,不显示开屏广告
            showHotSplash(activity);
        }
    }

    public static void onActivityPaused(Activity activity) {
        lastPauseTime = SystemClock.elapsedRealtime();
    }

    /**
     * Each of three checks falls back to an interstitial: keyguard locked, ads disabled, or the
     * "openhot" placement closed. Only when all three pass does the splash activity start.
     */
    private static void showHotSplash(Activity activity) {
        if (isKeyguardLocked(activity.getApplicationContext())) {
            showInterstitial(activity);
            return;
        }

        if (!AdManager.INSTANCE.isEnabled()) {
            showInterstitial(activity);
            return;
        }

        if (AdManager.INSTANCE.isPlacementClosed("openhot")) {
            showInterstitial(activity);
            return;
        }

        // 展示开屏广告
        activity.startActivity(new Intent(activity, HotSplashActivity.class));
        // Zero enter and exit animations make the splash appear with no transition.
        activity.overridePendingTransition(0, 0);
    }

    private static void showInterstitial(Activity activity) {
        HotLaunchInterstitialManager.Companion.getInstance().judgeShowAd(activity);
    }

    private static boolean isKeyguardLocked(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // Returns true while the lock screen is showing or input is restricted.
        return keyguardManager.inKeyguardRestrictedInputMode();
    }

    /**
     * The first run comes 5000 ms after the pause, then every 10 * 60 * 1000 = 600000 ms, which is
     * ten minutes.
     */
    private static void startPolling() {
        if (timer == null) {
            timer = new Timer();
        }
        pollTask = new TimerTask() {
            @Override
            public void run() {
                // The task also cancels itself once the app is in the foreground again, in
                // addition to the cancel done on resume.
                if (foreground) {
                    stopPolling();
                    return;
                }
                CustomNotifyManager.getInstance(AppHolder.getContext()).showLocalNotify(AppHolder.getContext(), "message");
            }
        };
        timer.schedule(pollTask, 5000, 10 * 60 * 1000);
    }

    private static void stopPolling() {
        // Cancelling removes only the task. The Timer and its thread stay alive for the next
        // pause.
        if (pollTask != null) pollTask.cancel();
    }
}
