// Stand-in for TopOn/AnyThink SDK (com.anythink.interstitial.api.ATInterstitial): an interstitial
// placement. load() fills at once (onInterstitialAdLoaded on the main Looper); show() puts up a
// plain full-screen ad for 5 s (onInterstitialAdShow and onInterstitialAdVideoStart, a tap is a
// click, the corner "×" closes early), then onInterstitialAdVideoEnd and onInterstitialAdClose.
// No network, no real ads.
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.common.StandInAds;

public class ATInterstitial {
    private static final long SHOW_MILLIS = 5000;

    private final String placementId;
    private ATInterstitialListener listener;
    private final StandInAds.Loader loader = new StandInAds.Loader();
    private ATAdInfo readyAd;

    /**
     * The Context argument is dropped here and never used, whereas the SDK's own constructor keeps
     * it to request ads.
     */
    public ATInterstitial(Context context, String placementId) {
        this.placementId = placementId;
    }

    public static void entryAdScenario(String placementId, String scenarioId) {
        StandInAds.enterScenario(placementId, scenarioId);
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        if (readyAd != null) {
            // An ad is already cached (no load is under way then): the SDK answers loaded again.
            StandInAds.post(() -> {
                if (listener != null) {
                    listener.onInterstitialAdLoaded();
                }
            });
            return;
        }
        loader.load(placementId, () -> {
            readyAd = StandInAds.newAdInfo(placementId, StandInAds.FORMAT_INTERSTITIAL);
            if (listener != null) {
                listener.onInterstitialAdLoaded();
            }
        }, error -> {
            if (listener != null) {
                listener.onInterstitialAdLoadFail(error);
            }
        });
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(readyAd);
    }

    public void show(Activity activity, String scenario) {
        final ATAdInfo ad = readyAd;
        if (ad == null) {
            return;
        }
        ad.setScenarioId(scenario);
        boolean shown = StandInAds.showFullScreen(activity, "Interstitial", placementId, 0xFF3F51B5,
                SHOW_MILLIS, true, new StandInAds.ScreenListener() {
                    @Override
                    public void onShown() {
                        if (listener != null) {
                            listener.onInterstitialAdShow(ad);
                            listener.onInterstitialAdVideoStart(ad);
                        }
                    }

                    @Override
                    public void onClicked() {
                        if (listener != null) {
                            listener.onInterstitialAdClicked(ad);
                        }
                    }

                    @Override
                    public void onFinished() {
                        if (listener != null) {
                            listener.onInterstitialAdVideoEnd(ad);
                        }
                    }

                    @Override
                    public void onClosed() {
                        if (listener != null) {
                            listener.onInterstitialAdClose(ad);
                        }
                    }
                });
        if (shown) {
            readyAd = null;
        } else {
            StandInAds.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onInterstitialAdVideoError(new AdError("4001", "activity can't show the ad"));
                    }
                }
            });
        }
    }
}
