// Stand-in for TopOn/AnyThink SDK (com.anythink.nativead.api.ATNativeMaterial): the parts of a
// self-rendered native ad (texts, image URLs and sizes, optional ready-made views) that the app
// binds into its own layout.
package com.anythink.nativead.api;

import android.graphics.Bitmap;
import android.view.View;

public interface ATNativeMaterial {
    String getTitle();

    String getDescriptionText();

    String getCallToActionText();

    String getIconImageUrl();

    View getAdIconView();

    String getMainImageUrl();

    int getMainImageWidth();

    int getMainImageHeight();

    /** A ready-made media view (video or image) for the main area, or null for an image ad. */
    View getAdMediaView(Object... args);

    String getAdChoiceIconUrl();

    Bitmap getAdLogo();

    View getAdLogoView();

    String getAdFrom();
}
