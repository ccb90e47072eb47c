/*
 * A FrameLayout that holds one Navigator at a time and fills itself with it when the navigator is
 * also a View. Replacing it calls onDetach on the old navigator and onAttach on the new one, after
 * it has been added.
 */
package com.soldetec.common.view.magicindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.soldetec.common.view.magicindicator.navigator.Navigator;

public class MagicIndicator extends FrameLayout {
    private Navigator navigator;

    public MagicIndicator(Context context) {
        super(context);
    }

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Navigator getNavigator() {
        return navigator;
    }

    public void setNavigator(Navigator navigator) {
        // Passing the current instance again returns early, so it is not detached and reattached.
        if (this.navigator == navigator) {
            return;
        }
        if (this.navigator != null) {
            this.navigator.onDetach();
        }
        this.navigator = navigator;
        // This also runs for null or non-View navigators, which leaves the container empty; a
        // non-View navigator is stored but never gets onAttach.
        removeAllViews();
        if (this.navigator instanceof View) {
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView((View) this.navigator, lp);
            this.navigator.onAttach();
        }
    }
}
