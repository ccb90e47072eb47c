// Stand-in for TopOn/AnyThink SDK (com.anythink.nativead.api.ATNativePrepareInfo): the app's views
// that show one native ad's parts, handed to NativeAd.prepare so taps on them become ad clicks and
// the close view closes the ad.
package com.anythink.nativead.api;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ATNativePrepareInfo {
    private View descView;
    private View iconView;
    private View adLogoView;
    private View ctaView;
    private View mainImageView;
    private View adFromView;
    private View closeView;
    private List<View> clickViewList = new ArrayList<>();

    public void setDescView(View descView) {
        this.descView = descView;
    }

    public void setIconView(View iconView) {
        this.iconView = iconView;
    }

    public void setAdLogoView(View adLogoView) {
        this.adLogoView = adLogoView;
    }

    public void setCtaView(View ctaView) {
        this.ctaView = ctaView;
    }

    public void setMainImageView(View mainImageView) {
        this.mainImageView = mainImageView;
    }

    public void setAdFromView(View adFromView) {
        this.adFromView = adFromView;
    }

    public void setCloseView(View closeView) {
        this.closeView = closeView;
    }

    public View getCloseView() {
        return closeView;
    }

    public void setClickViewList(List<View> clickViewList) {
        this.clickViewList = clickViewList == null ? new ArrayList<View>() : clickViewList;
    }

    public List<View> getClickViewList() {
        return clickViewList;
    }
}
