// Stand-in for TopOn/AnyThink SDK (com.anythink.nativead.api.ATNativeDislikeListener): the user
// tapped the close view of a native ad.
package com.anythink.nativead.api;

import com.anythink.core.api.ATAdInfo;

public abstract class ATNativeDislikeListener {
    public abstract void onAdCloseButtonClick(ATNativeAdView view, ATAdInfo adInfo);
}
