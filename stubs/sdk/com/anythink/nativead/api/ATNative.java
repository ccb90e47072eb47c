// Stand-in for TopOn/AnyThink SDK (com.anythink.nativead.api.ATNative): a native placement.
// makeAdRequest() fills at once (onNativeAdLoaded on the main Looper); getNativeAd hands out the
// filled ad once, as the SDK's cache does. No network, no real ads.
package com.anythink.nativead.api;

import android.content.Context;

import com.anythink.core.common.StandInAds;

import java.util.HashMap;
import java.util.Map;

public class ATNative {
    private final String placementId;
    private final Map<String, Object> localExtra = new HashMap<>();
    private ATNativeNetworkListener listener;
    private final StandInAds.Loader loader = new StandInAds.Loader();
    private NativeAd cached;

    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    /** Records the scenario the app enters for this placement; the next ad carries it. */
    public static void entryAdScenario(String placementId, String scenarioId) {
        StandInAds.enterScenario(placementId, scenarioId);
    }

    public void setAdListener(ATNativeNetworkListener listener) {
        this.listener = listener;
    }

    public void setLocalExtra(Map<String, Object> extra) {
        localExtra.clear();
        if (extra != null) {
            localExtra.putAll(extra);
        }
    }

    public void makeAdRequest() {
        loader.load(placementId, () -> {
            if (cached == null) {
                cached = new NativeAd(StandInAds.newAdInfo(placementId, StandInAds.FORMAT_NATIVE));
            }
            if (listener != null) {
                listener.onNativeAdLoaded();
            }
        }, error -> {
            if (listener != null) {
                listener.onNativeAdLoadFail(error);
            }
        });
    }

    public NativeAd getNativeAd() {
        NativeAd ad = cached;
        cached = null;
        return ad;
    }

    public NativeAd getNativeAd(String scenario) {
        NativeAd ad = getNativeAd();
        if (ad != null) {
            ad.getAdInfo().setScenarioId(scenario);
        }
        return ad;
    }
}
