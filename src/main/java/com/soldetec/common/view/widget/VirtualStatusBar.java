/*
 * A FrameLayout that inflates layout h2 and paints a strip whose height is set through ScreenUtils
 * to match the status bar. The strip is colored from the vsbBarColor attribute, falling back to
 * color bi. In multi-window mode on Android N and later the height is recomputed at once through
 * updateBarHeight. The view is registered with ListenerRegistry as a RegistryListener only while
 * it is attached to a window.
 */
package com.soldetec.common.view.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.soldetec.business.app.core.ListenerRegistry;
import com.soldetec.lib.common.util.ScreenUtils;
import com.soldetec.wanduoduo.R;

public class VirtualStatusBar extends FrameLayout implements ListenerRegistry.RegistryListener {

    private FrameLayout statusBarBackground;
    private View statusBarView;
    /**
     * Kept in sync by setBarColor; setBarResource leaves it unchanged.
     */
    private int barColor;
    private Context context;

    public VirtualStatusBar(@NonNull Context context) {
        this(context, null);
    }

    public VirtualStatusBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VirtualStatusBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VirtualStatusBar);
        barColor = typedArray.getColor(R.styleable.VirtualStatusBar_vsbBarColor, getResources().getColor(com.bubu.qingsong.R.color.bi));
        typedArray.recycle();
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflate(context, com.bubu.qingsong.R.layout.h2, this);
        statusBarBackground = findViewById(com.bubu.qingsong.R.id.a17);
        statusBarView = findViewById(com.bubu.qingsong.R.id.a18);
        statusBarBackground.setBackgroundColor(barColor);
        ScreenUtils.applyStatusBarHeight(context, statusBarView);
        hideIfMultiWindow(context);
    }

    private void hideIfMultiWindow(Context context) {
        // isInMultiWindowMode exists only from API 24, hence the version check; contexts that are
        // not an Activity are skipped.
        if (context instanceof Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            boolean isMultiWindow = ((Activity) context).isInMultiWindowMode();
            if (isMultiWindow) {
                updateBarHeight();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Tying registration to attach and detach means the registry holds this view only while it
        // is in a window.
        ListenerRegistry.getInstance().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ListenerRegistry.getInstance().unregister(this);
    }

    public void setBarColor(int color) {
        this.barColor = color;
        statusBarBackground.setBackgroundColor(this.barColor);
    }

    public void setBarResource(int resId) {
        statusBarBackground.setBackgroundResource(resId);
    }

    /**
     * Uses updateStatusBarHeight, rather than the apply call used in init, and is open to outside
     * callers.
     */
    public void updateBarHeight() {
        ScreenUtils.updateStatusBarHeight(context, statusBarView);
    }

}
