// Stand-in for TopOn/AnyThink SDK (com.anythink.splashad.api.ATSplashAd): a splash placement.
// loadAd() fills at once (onAdLoaded(false) on the main Looper, well inside the fetch timeout);
// show() puts a plain ad view into the app's container for 5 s with a "Skip" countdown: onAdShow,
// a tap on the ad is onAdClick, then the view is removed and onAdDismiss says why (2 skipped,
// 3 time over, 99 when there was nothing to show it in). No network, no real ads.
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.common.StandInAds;

import java.util.HashMap;
import java.util.Map;

public class ATSplashAd {
    private static final long SHOW_MILLIS = 5000;
    private static final int DISMISS_SKIP = 2;
    private static final int DISMISS_TIMEOVER = 3;
    private static final int DISMISS_SHOWFAILED = 99;

    private final String placementId;
    private final Map<String, Object> localExtra = new HashMap<>();
    private ATSplashAdListener listener;
    private final StandInAds.Loader loader = new StandInAds.Loader();
    private ATAdInfo readyAd;

    /**
     * The context, fetchAdTimeout and defaultAdSourceConfig are ignored in this stub, so no fetch
     * is ever timed and onAdLoadTimeout is never called, whereas the SDK times the fetch with
     * fetchAdTimeout and reports a late fill through onAdLoadTimeout.
     */
    public ATSplashAd(Context context, String placementId, ATSplashAdListener listener, int fetchAdTimeout,
                      String defaultAdSourceConfig) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public static void entryAdScenario(String placementId, String scenarioId) {
        StandInAds.enterScenario(placementId, scenarioId);
    }

    public void setLocalExtra(Map<String, Object> extra) {
        localExtra.clear();
        if (extra != null) {
            localExtra.putAll(extra);
        }
    }

    public void setAdListener(ATSplashAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        loader.load(placementId, () -> {
            if (readyAd == null) {
                readyAd = StandInAds.newAdInfo(placementId, StandInAds.FORMAT_SPLASH);
            }
            if (listener != null) {
                listener.onAdLoaded(false);
            }
        }, error -> {
            if (listener != null) {
                listener.onNoAdError(error);
            }
        });
    }

    public boolean isAdReady() {
        return readyAd != null;
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(readyAd);
    }

    public void show(Activity activity, final ViewGroup container, String scenario) {
        final ATAdInfo ad = readyAd;
        if (ad == null) {
            return;
        }
        readyAd = null;
        ad.setScenarioId(scenario);
        if (container == null || !StandInAds.canShowOn(activity)) {
            dismiss(ad, DISMISS_SHOWFAILED);
            return;
        }

        final FrameLayout adView = new FrameLayout(activity);
        View face = StandInAds.adFace(activity, "Splash", placementId, 0xFF00897B);
        adView.addView(face, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final TextView skip = StandInAds.cornerLabel(activity);
        adView.addView(skip);
        container.removeAllViews();
        container.addView(adView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        final boolean[] gone = {false};
        final long endAt = android.os.SystemClock.uptimeMillis() + SHOW_MILLIS;
        final Runnable[] tick = new Runnable[1];
        tick[0] = new Runnable() {
            @Override
            public void run() {
                if (gone[0]) {
                    return;
                }
                long left = endAt - android.os.SystemClock.uptimeMillis();
                if (left <= 0) {
                    gone[0] = true;
                    container.removeView(adView);
                    dismiss(ad, DISMISS_TIMEOVER);
                    return;
                }
                skip.setText("Skip " + (left + 999) / 1000);
                StandInAds.postDelayed(this, Math.min(left, 1000));
            }
        };
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gone[0]) {
                    return;
                }
                gone[0] = true;
                StandInAds.cancel(tick[0]);
                container.removeView(adView);
                dismiss(ad, DISMISS_SKIP);
            }
        });
        face.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!gone[0] && listener != null) {
                    listener.onAdClick(ad);
                }
            }
        });
        StandInAds.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdShow(ad);
                }
                tick[0].run();
            }
        });
    }

    private void dismiss(final ATAdInfo ad, final int type) {
        StandInAds.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdDismiss(ad, new ATSplashAdExtraInfo(type));
                }
            }
        });
    }
}
