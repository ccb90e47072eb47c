package com.soldetec.business.app.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.soldetec.business.app.core.ActivityStack;
import com.soldetec.business.app.core.ListenerRegistry;
import com.soldetec.business.app.device.DeviceParams;
import com.soldetec.business.common.view.dialog.DialogFactory;
import com.soldetec.business.common.view.dialog.NoBgLoadingDialog;

/**
 * Base of the app's screens: keeps ActivityStack in step, applies the status-bar style, closes the
 * screen on a swipe from the left edge, gates screens that need a login and shows a shared loading
 * dialog. Subclasses switch these off through the protected hooks.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * A swipe must start this close to the left edge (dp) and travel a third of the width.
     */
    private static final int SWIPE_EDGE_DP = 24;

    protected Activity mActivity;

    private NoBgLoadingDialog loadingDialog;
    /**
     * Set when the app went to the background while this screen was visible; cleared on resume.
     */
    private boolean backgrounded = false;
    private boolean swipeTracking = false;
    private float swipeStartX;
    private float swipeStartY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        ActivityStack.push(this);
        if (enableBaseFeature()) {
            applyWindowStyle();
        }
        if (isLoginRequired() && !DeviceParams.isLoggedIn()) {
            // By class name so this base class does not depend on the login screens built on it.
            Intent intent = new Intent();
            intent.setClassName(this, "com.soldetec.business.login.view.activity.LoginActivity");
            if (getIntent() != null && getIntent().getExtras() != null) {
                intent.putExtras(getIntent().getExtras());
            }
            startActivity(intent);
            finish();
        }
    }

    private void applyWindowStyle() {
        Window window = getWindow();
        if (isFullScreen()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            return;
        }
        if (useImmersiveMode()) {
            // Content is laid out under a transparent status bar with dark icons; pages pad their
            // own title bars by the status-bar height.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            window.getDecorView().setSystemUiVisibility(flags);
        }
    }

    @Override
    protected void onResume() {
        // The lifecycle callbacks (and with them the hot-splash check) run inside super.onResume.
        super.onResume();
        backgrounded = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!ActivityLifecycleListener.isForeground()) {
            backgrounded = true;
        }
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        loadingDialog = null;
        super.onDestroy();
        ActivityStack.removeActivity(this);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        ListenerRegistry.getInstance().notifyBarHeightChanged();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (enableBaseFeature() && isSwipeBackEnabled()) {
            trackSwipeBack(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    private void trackSwipeBack(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float edge = SWIPE_EDGE_DP * getResources().getDisplayMetrics().density;
                swipeTracking = ev.getX() <= edge;
                swipeStartX = ev.getX();
                swipeStartY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (swipeTracking) {
                    swipeTracking = false;
                    float dx = ev.getX() - swipeStartX;
                    float dy = Math.abs(ev.getY() - swipeStartY);
                    int width = getWindow().getDecorView().getWidth();
                    if (width > 0 && dx > width / 3f && dx > dy * 2) {
                        onBackPressed();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                swipeTracking = false;
                break;
            default:
                break;
        }
    }

    public void showLoading() {
        if (isClosing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = DialogFactory.createLoading(this);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * True once finish() was called or the activity is destroyed.
     */
    public boolean isClosing() {
        return isFinishing() || isDestroyed();
    }

    /**
     * True when this screen is being resumed after the whole app was in the background.
     */
    public boolean canShowHotSplash() {
        return backgrounded;
    }

    /**
     * False turns off every feature of this base class except the stack and the loading dialog.
     */
    protected boolean enableBaseFeature() {
        return true;
    }

    /**
     * Transparent status bar with the content drawn under it.
     */
    protected boolean useImmersiveMode() {
        return true;
    }

    /**
     * Hides the status bar; wins over immersive mode.
     */
    protected boolean isFullScreen() {
        return false;
    }

    /**
     * Swipe right from the left edge acts as back.
     */
    protected boolean isSwipeBackEnabled() {
        return true;
    }

    /**
     * Logged-out users are sent to the login screen instead.
     */
    protected boolean isLoginRequired() {
        return false;
    }

    /**
     * True makes a screen's own back handling stop before it acts; no screen holds back by default.
     */
    protected boolean isBackIntercepted() {
        return false;
    }
}
