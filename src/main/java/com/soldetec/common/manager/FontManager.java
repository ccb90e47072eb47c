/*
 * Loads the app's custom typefaces from assets and hands them out through one lazily created
 * shared instance. Loading happens in field initializers, so the first getInstance call reads
 * every font file and needs AppHolder's context to be ready by then.
 */
package com.soldetec.common.manager;

import android.graphics.Typeface;

import com.soldetec.business.AppHolder;

public class FontManager {
    /**
     * Volatile so that the double-checked lock in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile FontManager instance;
    private Typeface bahnschrift = Typeface.createFromAsset(AppHolder.getContext().getAssets(), "BAHNSCHRIFT.TTF");
    private Typeface ubuntuTitling = Typeface.createFromAsset(AppHolder.getContext().getAssets(), "UbuntuTitling_Bold.ttf");
    private Typeface nscBold = Typeface.createFromAsset(AppHolder.getContext().getAssets(), "nscbold.otf");
    private final Typeface bebasNeue = Typeface.createFromAsset(AppHolder.getContext().getAssets(), "BebasNeue_Bold.otf");
    private Typeface sansSerifMedium = Typeface.create("sans-serif-medium", Typeface.NORMAL);

    private FontManager() {

    }

    public static FontManager getInstance() {
        if (instance == null) {
            synchronized (FontManager.class) {
                if (instance == null) {
                    instance = new FontManager();
                }
            }
        }
        return instance;
    }

    public Typeface getBahnschrift() {
        return bahnschrift;
    }

    public Typeface getNscBold() {
        return nscBold;
    }

    public Typeface getBebasNeue() {
        return bebasNeue;
    }

    public Typeface getSansSerifMedium() {
        return sansSerifMedium;
    }
}
