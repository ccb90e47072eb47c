/*
 * Hosts one home-channel web page in an H5Container and loads it only when the tab is first shown,
 * not when the view is created. The factories fill in the logged-in and logged-out URLs before
 * initDefault. onShow then either does the first load or resumes the WebView. loadContent picks
 * the URL from the login state and adds a timeToken query parameter that only changes hourly.
 * Events from the observed notifier either mark the page for reload or load it again at once.
 */
package com.soldetec.business.main.view.widget;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;

import com.bubu.qingsong.R;
import com.soldetec.business.app.core.ActivityStack;
import com.soldetec.business.app.device.DeviceParams;
import com.soldetec.business.app.event.ActionEvent;
import com.soldetec.business.common.globalprefs.GlobalPrefs;
import com.soldetec.business.main.bean.HomeChannelInfo;
import com.soldetec.business.nativeh5.util.WebViewUtils;
import com.soldetec.business.nativeh5.view.widget.H5Container;
import com.soldetec.business.nativeh5.view.widget.H5WebView;
import com.soldetec.lib.common.util.NetworkUtils;
import com.soldetec.lib.common.util.ScreenUtils;

import java.util.Observable;

public class HomeChannelWebView extends H5Container {

	private String loginOnUrl;
	private String loginOffUrl;
    /**
     * Stays true until loadContent runs once; onShow uses it to choose between a full load and a
     * plain resume.
     */
    private boolean firstLoad = true;
    /**
     * Set by the first onShow, so onPause leaves the WebView alone if the page was never shown.
     */
    private boolean shown;

    public HomeChannelWebView(Context context) {
        super(context);
    }

    @Override
    protected boolean shouldLoadOnCreate() {
        // Returning false defers the first network load to onShow, so pages in tabs that are never
        // opened are not fetched.
        return false;
    }

    @Override
    protected void onViewReady() {
        initTitleBar();
    }

    public static HomeChannelWebView createFromChannel(Context context, HomeChannelInfo channel) {
        HomeChannelWebView channelWebView = new HomeChannelWebView(context);
        channelWebView.loginOnUrl = channel.getLogin_on_url();
        channelWebView.loginOffUrl = channel.getLogin_off_url();
        channelWebView.initDefault();
        return channelWebView;
    }

    /**
     * Both URLs are the same here, so the login state has no effect on which page loads.
     */
    public static HomeChannelWebView createWithUrl(Context context, String url, boolean stepListenerEnable) {
        HomeChannelWebView channelWebView = new HomeChannelWebView(context);
        channelWebView.loginOnUrl = url;
        channelWebView.loginOffUrl = url;
        channelWebView.stepListenerEnabled = stepListenerEnable;
        channelWebView.initDefault();
        return channelWebView;
    }

    public void onShow(boolean visible) {
        super.onResume();
        shown = true;
        // Runs before the firstLoad check, so any pending reload is handled before the page is
        // either loaded or resumed.
        reloadIfPending();
        if (firstLoad) {
            loadContent();
        } else {
            // Only reached after a first load, so the WebView already has content to resume.
            webView.onResume();
            webView.resumeWithFlag(visible);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (shown) {
            webView.pause();
            webView.onPause();
        }
    }

    private void initTitleBar() {
        // From KitKat up, the content is padded down by the status bar height and given a
        // background colour, which fills the strip under a translucent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            contentContainer.setBackgroundResource(R.color.bi);
            contentContainer.setPadding(0, ScreenUtils.getStatusBarHeight(activity), 0, 0);
        } else {
            contentContainer.setPadding(0, 0, 0, 0);
        }
        titleBar.setVisibility(View.GONE);
    }

    /**
     * Cleared first, so a call from reload or an event also counts as the first load and later
     * onShow calls only resume.
     */
    private void loadContent() {
        firstLoad = false;
        if (NetworkUtils.isNetworkAvailable(activity)) {
            String url = DeviceParams.isLoggedIn() ? loginOnUrl : loginOffUrl;
            // A stored value of 0, or a missing one, is more than an hour from now, so the first
            // load always writes a fresh token.
            long timeToken = GlobalPrefs.getLong("home_huodong_expire_time_key", 0);
            // 3,600,000 ms. A token stored at 10:00 is reused until just after 11:00, so URLs
            // built in that hour are identical. Math.abs also renews a token that lies more than
            // an hour in the future, for example after the clock was set back.
            if (Math.abs(System.currentTimeMillis() - timeToken) > 1000 * 60 * 60) {
                // 过期了，到下一个有效周期
                timeToken = System.currentTimeMillis();
                GlobalPrefs.putLong("home_huodong_expire_time_key", timeToken);
            }
            url = WebViewUtils.appendUrlParam(url, "timeToken", String.valueOf(timeToken));
            // The loading view only covers a blank page. A reload over content that is already
            // shown keeps the old page visible.
            if (webView.getContentHeight() == 0) {
                loadingView.showLoading();
            }
            webView.loadUrl(url);
            applyUrlStyle(url);
        } else {
            // With no network, an error is shown only when there is nothing to fall back on.
            // Otherwise the stale page stays up.
            if (webView.getContentHeight() == 0) {
            	loadingView.showError();
            }
        }
    }

    @Override
    protected H5WebView createWebView() {
        H5WebView webView = new H5WebView(activity);
        // LOAD_DEFAULT lets the WebView use its normal HTTP cache rules, so the hourly timeToken
        // is what controls how often the URL changes.
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        return webView;
    }

    @Override
    protected void reload() {
        loadContent();
    }

    @Override
    protected boolean canHandleLifecycle() {
        return false;
    }

    @Override
    public void update(Observable observable, Object arg) {
        if (arg instanceof ActionEvent) {
            ActionEvent event = (ActionEvent) arg;
            int type = event.getType();
            switch (type) {
                case 13:
                    // While this activity is on top, the reload is only flagged in needReload.
                    // When it is not on top, the cache is cleared and the page reloads right away.
                    if (ActivityStack.isTopActivity(activity)) {
                        needReload = true;
                    } else {
                        WebViewUtils.clearWebViewCache(activity, webView);
                        reload();
                    }
                    break;
                // Each of these event types reloads through initViews, which always reloads even
                // if the page has not been shown yet.
                case 2:
                case 3:
                case 5:
                case 11:
                case 10:
                case 6:
                    initViews();
            }
        }
    }

    public void initViews() {
        loadContent();
    }
	
}
