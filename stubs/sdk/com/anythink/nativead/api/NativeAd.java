// Stand-in for TopOn/AnyThink SDK (com.anythink.nativead.api.NativeAd): one filled self-rendered
// native ad. Its material is a plain stand-in ad (title, description, call to action, icon and a
// 1280x720 main image drawn by ATNativeImageView). renderAdContainer puts the app's render view into
// the container; prepare turns taps on the click views into onAdClicked and on the close view into
// the dislike listener's onAdCloseButtonClick, and reports the impression (onAdImpressed).
package com.anythink.nativead.api;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.common.StandInAds;

import java.util.ArrayList;
import java.util.List;

public class NativeAd {
    private final ATAdInfo adInfo;
    /**
     * Every ad in this stub carries the same fixed material (title, texts, "standin:" image URLs,
     * a 1280x720 main image, no media, logo or AdChoices views), whereas the real SDK hands out
     * the material of the network ad that filled the placement.
     */
    private final ATNativeMaterial material = new StandInMaterial();
    private ATNativeEventListener eventListener;
    private ATNativeDislikeListener dislikeListener;
    private boolean impressed;

    NativeAd(ATAdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public ATAdInfo getAdInfo() {
        return adInfo;
    }

    /** Stand-in ads are all self-rendered. */
    public boolean isNativeExpress() {
        // Always false in this stub, so only the self-rendered path is exercised; the real SDK
        // returns true for express (template-rendered) ads.
        return false;
    }

    public ATNativeMaterial getAdMaterial() {
        return material;
    }

    public void setNativeEventListener(ATNativeEventListener listener) {
        this.eventListener = listener;
    }

    public void setDislikeCallbackListener(ATNativeDislikeListener listener) {
        this.dislikeListener = listener;
    }

    public void renderAdContainer(ATNativeView view, View renderView) {
        if (view == null || renderView == null) {
            return;
        }
        if (renderView.getParent() instanceof ViewGroup) {
            ((ViewGroup) renderView.getParent()).removeView(renderView);
        }
        view.removeAllViews();
        view.addView(renderView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void prepare(final ATNativeView view, ATNativePrepareInfo prepareInfo) {
        if (view == null) {
            return;
        }
        List<View> clickViews = new ArrayList<>();
        if (prepareInfo != null) {
            clickViews.addAll(prepareInfo.getClickViewList());
            if (prepareInfo instanceof ATNativePrepareExInfo) {
                clickViews.addAll(((ATNativePrepareExInfo) prepareInfo).getCreativeClickViewList());
            }
        }
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventListener != null) {
                    eventListener.onAdClicked(view, adInfo);
                }
            }
        };
        for (View clickView : clickViews) {
            if (clickView != null) {
                clickView.setOnClickListener(click);
            }
        }
        View closeView = prepareInfo == null ? null : prepareInfo.getCloseView();
        if (closeView != null) {
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dislikeListener != null) {
                        dislikeListener.onAdCloseButtonClick(view, adInfo);
                    }
                }
            });
        }
        if (!impressed) {
            impressed = true;
            StandInAds.post(new Runnable() {
                @Override
                public void run() {
                    if (eventListener != null) {
                        eventListener.onAdImpressed(view, adInfo);
                    }
                }
            });
        }
    }

    private static final class StandInMaterial implements ATNativeMaterial {
        @Override
        public String getTitle() {
            return "Stand-in ad";
        }

        @Override
        public String getDescriptionText() {
            return "A plain ad from the stand-in SDK: no network, no real ads.";
        }

        @Override
        public String getCallToActionText() {
            return "Learn more";
        }

        @Override
        public String getIconImageUrl() {
            return "standin:native/icon";
        }

        @Override
        public View getAdIconView() {
            return null;
        }

        @Override
        public String getMainImageUrl() {
            return "standin:native/main";
        }

        @Override
        public int getMainImageWidth() {
            return 1280;
        }

        @Override
        public int getMainImageHeight() {
            return 720;
        }

        @Override
        public View getAdMediaView(Object... args) {
            return null;
        }

        @Override
        public String getAdChoiceIconUrl() {
            return null;
        }

        @Override
        public Bitmap getAdLogo() {
            return null;
        }

        @Override
        public View getAdLogoView() {
            return null;
        }

        @Override
        public String getAdFrom() {
            return "Stand-in";
        }
    }
}
