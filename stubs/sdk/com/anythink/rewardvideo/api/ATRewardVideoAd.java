// Stand-in for TopOn/AnyThink SDK (com.anythink.rewardvideo.api.ATRewardVideoAd): a rewarded video
// placement. load() fills at once (onRewardedVideoAdLoaded on the main Looper); show() plays a plain
// full-screen "video" for 15 s with a countdown (onRewardedVideoAdPlayStart, a tap is a click), then
// onRewardedVideoAdPlayEnd, onReward and onRewardedVideoAdClosed. It can't be closed early, so every
// show that starts ends rewarded. No network, no real ads.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.common.StandInAds;

import java.util.HashMap;
import java.util.Map;

public class ATRewardVideoAd {
    private static final long VIDEO_MILLIS = 15000;

    private final String placementId;
    private final Map<String, Object> localExtra = new HashMap<>();
    private ATRewardVideoListener listener;
    private final StandInAds.Loader loader = new StandInAds.Loader();
    private ATAdInfo readyAd;

    /**
     * The context is ignored in this stub, whereas the SDK's constructor takes it to load and show
     * the placement.
     */
    public ATRewardVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setLocalExtra(Map<String, Object> extra) {
        localExtra.clear();
        if (extra != null) {
            localExtra.putAll(extra);
        }
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        loader.load(placementId, () -> {
            if (readyAd == null) {
                readyAd = StandInAds.newAdInfo(placementId, StandInAds.FORMAT_REWARDED_VIDEO);
            }
            if (listener != null) {
                listener.onRewardedVideoAdLoaded();
            }
        }, error -> {
            if (listener != null) {
                listener.onRewardedVideoAdFailed(error);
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
        boolean shown = StandInAds.showFullScreen(activity, "Rewarded video", placementId, 0xFFE65100,
                VIDEO_MILLIS, false, new StandInAds.ScreenListener() {
                    @Override
                    public void onShown() {
                        if (listener != null) {
                            listener.onRewardedVideoAdPlayStart(ad);
                        }
                    }

                    @Override
                    public void onClicked() {
                        if (listener != null) {
                            listener.onRewardedVideoAdPlayClicked(ad);
                        }
                    }

                    @Override
                    public void onFinished() {
                        if (listener != null) {
                            listener.onRewardedVideoAdPlayEnd(ad);
                            listener.onReward(ad);
                        }
                    }

                    @Override
                    public void onClosed() {
                        if (listener != null) {
                            listener.onRewardedVideoAdClosed(ad);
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
                        listener.onRewardedVideoAdPlayFailed(new AdError("4001", "activity can't show the ad"), ad);
                    }
                }
            });
        }
    }
}
