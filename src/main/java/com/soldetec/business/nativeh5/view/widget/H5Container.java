/*
 * Hosts a web page under a title bar with a loading overlay, and wires the page's web view to
 * loading, back navigation, lifecycle and step events. initWithConfig must run before the
 * lifecycle methods. It inflates the layout, reads url, title and flags, styles the title bar from
 * URL parameters, then builds the web view and its clients and starts the load. Loading ends when
 * the chrome client reports progress 100, or, when the URL carries h5loadfinish=1, when
 * EventNotifier delivers an ActionEvent of type 9. Subclasses customise behaviour through
 * protected hooks, and the host forwards onResume, onPause, onDestroy and activity results.
 */
package com.soldetec.business.nativeh5.view.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.bubu.qingsong.R;
import com.soldetec.business.app.core.ActivityStack;
import com.soldetec.business.app.core.EventNotifier;
import com.soldetec.business.app.event.ActionEvent;
import com.soldetec.business.nativeh5.client.ChromeClientStub;
import com.soldetec.business.nativeh5.client.WebClientStub;
import com.soldetec.business.nativeh5.client.WebViewStub;
import com.soldetec.business.nativeh5.model.H5Config;
import com.soldetec.business.walk.callback.StepCallback;
import com.soldetec.business.walk.manager.StepManager;
import com.soldetec.common.view.widget.TitleBar;
import com.soldetec.lib.common.util.NetworkUtils;
import com.soldetec.lib.common.util.ScreenUtils;

import java.util.Observable;
import java.util.Observer;

/**
 * 公共h5容器
 *
 */
public class H5Container extends FrameLayout implements StepCallback, Observer {

    protected String url;
    private String title;
    protected boolean hideBack;
    /**
     * When set, the next onResume reloads the page once and clears the flag.
     */
    protected boolean needReload;

    /**
     * url包含h5loadfinish=1时，加载完成由网页通知，进度到100时不隐藏loading
     */
    protected boolean h5LoadFinish;
    /**
     * Read only in initViews and releaseWebView, so it must be set before initWithConfig for the
     * step listener to be registered.
     */
    protected boolean stepListenerEnabled;

    protected Activity activity;
    protected H5WebView webView;
    
    protected TitleBar titleBar;
    protected FrameLayout contentContainer;
    protected CommonLoadingView loadingView;

    private LinearLayout webContainer;

    private ExternalLinkWebViewClient webViewClient;
    private FileChooserChromeClient webChromeClient;

    private WebViewStub postMessageCallBack;
    private ChromeClientStub webChromeClientCallBack;
    private WebClientStub webViewClientCallBack;

    public H5Container(Context context) {
        super(context);
        // The cast requires an Activity context; any other context makes the constructor throw
        // ClassCastException.
        activity = (Activity) context;
    }

    /**
     * 也可以自行调用读url的接口，再调用initWithConfig
     */
    public void initDefault() {
        initWithConfig(new H5Config());
    }

    /**
     * Order matters. readConfig sets url and title before initTitleBar reads them. initViews
     * creates the web view and may start loading. onViewReady runs after that, and the event
     * observer is added last.
     */
    public void initWithConfig(H5Config config) {
        inflate(activity, R.layout.gt, this);
        readConfig(config);
        initTitleBar();
        initViews();
        onViewReady();

        EventNotifier.getInstance().addObserver(this);
    }

    private void readConfig(H5Config config) {
        // With a null config, url, title and the flags keep their defaults, and h5LoadFinish stays
        // false.
        if(config == null) return;
        this.url = config.getUrl();
        this.title = config.getTitle();
        this.hideBack = config.isHideBack();
        // A plain substring test on the whole URL, so a query like ?a=2&h5loadfinish=1 matches.
        this.h5LoadFinish = containsUrlParam("h5loadfinish=1");
    }

    private void initViews() {
        webContainer = findViewById(R.id.a1a);

        loadingView = findViewById(R.id.a0v);

        // The three callbacks come from the protected hooks before the clients are built, because
        // WebClient takes postMessageCallBack in its constructor. The other two are read from
        // fields at each event.
        webView = createWebView();
        webViewClientCallBack = getCommonWebViewClientCallBack();
        webChromeClientCallBack = getCommonWebChromeClientCallBack();
        postMessageCallBack = getCommonPostMessageCallBack();

        webChromeClient = new ChromeClient(activity);
        webViewClient = new WebClient(activity, webView, postMessageCallBack);

        // Subclass settings apply before the clients are set, before the view is attached and
        // before the first load.
        configureWebView();

        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);

        webContainer.addView(webView);

        loadingView.setOnErrorClickListener(new CommonLoadingView.ErrorClickListener() {
            @Override
            public void onErrorClick() {
                reload();
            }
        });

        if(shouldLoadOnCreate()) {
            loadContent();
        }

        if (stepListenerEnabled) {
            registerStepListener();
        }
    }

    /**
     * 创建webview
     */
    protected H5WebView createWebView() {
        return new H5WebView(activity);
    }

    private void initTitleBar() {
        this.titleBar = findViewById(R.id.t9);
        contentContainer = findViewById(R.id.el);

        if (!TextUtils.isEmpty(title)) {
            titleBar.setTitleText(title);
        }

        // Goes back in web history while there is any, and finishes the activity only when there
        // is none.
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnClickListener() {
            @Override
            public void onClick() {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    activity.finish();
                }
            }
        });

        applyUrlStyle(url);
    }

    protected void applyUrlStyle(String url) {
        if (TextUtils.isEmpty(url)) return;

        // Flags are checked in priority order: isfullscreen=1 hides the title bar, else touming=1
        // makes it transparent, else isHideLeft=1 hides the second left button. Top padding is the
        // status-bar height on KitKat and later, except in full-screen mode with isstatusbar=1,
        // where it is zero.
        if (url.contains("isfullscreen=1")) {
            // 全屏
            titleBar.setVisibility(View.GONE);
            if (url.contains("isstatusbar=1")) {
                contentContainer.setPadding(0, 0, 0, 0);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    contentContainer.setPadding(0, ScreenUtils.getStatusBarHeight(activity), 0, 0);
                } else {
                    contentContainer.setPadding(0, 0, 0, 0);
                }
            }

        } else if (url.contains("touming=1")) {
            // 透明标题栏
            titleBar.setCustomStatusBarColor(com.soldetec.business.R.color.transparent);
            titleBar.setBackgroundColor(ContextCompat.getColor(activity, com.soldetec.business.R.color.transparent));
            titleBar.setRightImgBtnVisibility(View.INVISIBLE);
            titleBar.setTitleVisibility(View.INVISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                contentContainer.setPadding(0, ScreenUtils.getStatusBarHeight(activity), 0, 0);
            } else {
                contentContainer.setPadding(0, 0, 0, 0);
            }
        } else {
            // 是否隐藏左侧按钮
            if (url.contains("isHideLeft=1")) {
                this.hideBack = true;
                titleBar.setLeftSecondBtnVisible(false);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // This branch adds to the current top padding rather than replacing it, so each
                // call raises it by another status-bar height.
                contentContainer.setPadding(0, contentContainer.getPaddingTop() + ScreenUtils.getStatusBarHeight(activity), 0, 0);
            }
        }
    }

    /**
     * 加载url
     */
    private void loadContent() {
        // Without a network, the error panel shows and no request is made; tapping it calls
        // reload, which runs this check again.
        if(NetworkUtils.isNetworkAvailable(activity)) {
            loadingView.showLoading();
            webView.loadUrl(url);
            onLoadStarted();
        } else {
            loadingView.showError();
        }
    }

    /**
     * 设置h5 title
     */
    private void setH5Title(String title) {
        // A title from the config always wins. Page titles are used only when none was given, and
        // empty titles, the two error-page titles and about:blank clear the text.
        if (!TextUtils.isEmpty(this.title)) return;

        if (TextUtils.isEmpty(title)) {
            titleBar.setTitleText("");
        } else if ("找不到网页".equals(title) || "网页无法打开".equals(title) || "about:blank".equals(title)) {
            titleBar.setTitleText("");
        } else {
            titleBar.setTitleText(title);
        }
    }

    private void updateBackButton() {
        // Shown only when there is history to go back to and neither the config nor isHideLeft=1
        // asked to hide it.
        if (webView.canGoBack() && !hideBack) {
            titleBar.setLeftSecondBtnVisible(true);
        } else {
            titleBar.setLeftSecondBtnVisible(false);
        }
    }

    private void showLoadError() {
        // Called from WebClient.onReceivedError, so a load error switches the overlay to its retry
        // panel.
        loadingView.showError();
        webView.loadUrl("");
    }

    /**
     * The view is detached from its parent before it is destroyed. All steps share one try, so an
     * exception part-way skips the rest, including removing the step listener.
     */
    private void releaseWebView() {
        try {
            webContainer.removeAllViews();
            webView.stopLoading();
            webView.setVisibility(View.GONE);
            webView.removeAllViews();
            webView.destroy();

            if (stepListenerEnabled) {
                unregisterStepListener();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // Type 8 shows loading only when this container's activity is on top of the stack. Type 9
        // goes through onPageLoaded in every container observing EventNotifier; this is how pages
        // with h5loadfinish=1 end their loading.
        if (arg instanceof ActionEvent) {
            int action = ((ActionEvent) arg).getType();
            switch (action) {
                case 8:
                    if (ActivityStack.isTopActivity(activity)) {
                        loadingView.showLoading();
                    }
                    break;
                    
                case 9:
                    onPageLoaded();
                    break;
            }
        }
    }

    /**
     * 加载页面
     */
    protected void reload() {
        loadContent();
    }

    /**
     * 页面加载
     */
    protected void onPageLoaded() {
        // hideLoading still keeps the overlay up for its minimum interval. onReset on the
        // post-message callback then runs after each finished load.
        loadingView.hideLoading();

        if (postMessageCallBack != null) {
            postMessageCallBack.onReset();
        }
    }

    /**
     * 判断是否需要重新加载
     */
    protected void reloadIfPending() {
        if (needReload) {
            // Cleared before reloading, so one request causes one reload.
            needReload = false;
            reload();
        }
    }

    private boolean containsUrlParam(String param) {
        return (!TextUtils.isEmpty(url)) && url.contains(param);
    }

    public void onResume() {
        // A subclass returning false skips both steps. The pending reload is started before the
        // bridge is told the page resumed.
        if (canHandleLifecycle()) {
            reloadIfPending();
            webView.resume();
        }
    }

    public void onPause() {
        if (canHandleLifecycle()) {
            webView.pause();
        }
    }

    public void registerStepListener() {
        // Step access is requested again on each registration, before the listener is added.
        StepManager.getInstance().requestStepAccess(activity);
        StepManager.getInstance().addStepListener(this);
    }

    public void unregisterStepListener() {
        StepManager.getInstance().removeStepListener(this);
    }

    public void onDestroy() {
        // The observer is removed first, so no later event reaches the destroyed web view.
        // loadingView.release then stops the progress animator.
        EventNotifier.getInstance().deleteObserver(this);
        releaseWebView();
        loadingView.release();
    }

    /**
     * The host activity forwards its results here, so the page's file chooser gets its answer.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent intent) {
        webChromeClient.handleActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Runs after the views are built and, if shouldLoadOnCreate is true, after the first load has
     * started; the default does nothing.
     */
    protected void onViewReady() {};

    /**
     * 是否在初始化时加载url
     */
    protected boolean shouldLoadOnCreate() {
        return true;
    }

    /**
     * chrome client
     */
    private class ChromeClient extends FileChooserChromeClient {

        public ChromeClient(Activity activity) {
            super(activity);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the page title is applied in both modes, but the overlay is hidden here only
            // when h5LoadFinish is false. Every progress value is passed on to the stub.
            if (newProgress >= 100) {
                if (!h5LoadFinish) {
                    onPageLoaded();
                }
                setH5Title(view.getTitle());
            }
            if(webChromeClientCallBack != null) {
                webChromeClientCallBack.onProgressChanged(view, newProgress);
            }
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            if (webChromeClientCallBack != null) {
                webChromeClientCallBack.onConsoleMessage(consoleMessage);
            }
            // The stub only observes; the return value always comes from the superclass.
            return super.onConsoleMessage(consoleMessage);
        }
    }

    private class WebClient extends ExternalLinkWebViewClient {
        WebClient(Activity activity, WebView webView, WebViewStub postMessageCallBack) {
            super(activity, webView, postMessageCallBack);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if(webViewClientCallBack != null) {
                // A true result from the stub claims the URL. Otherwise ExternalLinkWebViewClient
                // decides.
                if(webViewClientCallBack.shouldOverrideUrlLoading(view, url)) {
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Refreshed both when a page starts and when it finishes, since history can change at
            // either point.
            updateBackButton();
            if(webViewClientCallBack != null) {
                webViewClientCallBack.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            updateBackButton();
            if(webViewClientCallBack != null) {
                webViewClientCallBack.onPageFinished(view, url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The error overlay is shown before the stub hears of the error.
            showLoadError();

            if(webViewClientCallBack != null) {
                webViewClientCallBack.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            if(webViewClientCallBack != null) {
                // A non-null response from the stub is served; null falls through to the
                // superclass. The request-object overload below follows the same rule.
                WebResourceResponse resourceResponse =  webViewClientCallBack.shouldInterceptUrl(view, url);
                if(resourceResponse != null) {
                    return resourceResponse;
                } else {
                    return super.shouldInterceptRequest(view, url);
                }
            }
            return super.shouldInterceptRequest(view, url);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            if(webViewClientCallBack != null) {
                WebResourceResponse resourceResponse =  webViewClientCallBack.shouldInterceptRequest(view, request);
                if(resourceResponse != null) {
                    return resourceResponse;
                } else {
                    return super.shouldInterceptRequest(view, request);
                }
            }
            return super.shouldInterceptRequest(view, request);
        }
    }

    @Override
    public void onStepChange(String type, int currentStep) {
        // StepManager's count is passed to the page bridge. The listener is registered only after
        // initViews has created webView.
        webView.onStepChanged(currentStep);
    }

    protected boolean canHandleLifecycle() {
        return true;
    }

    protected WebViewStub getCommonPostMessageCallBack() {
        return null;
    }

    protected ChromeClientStub getCommonWebChromeClientCallBack() {
        return null;
    }

    protected WebClientStub getCommonWebViewClientCallBack() {
        return null;
    }

    protected void onLoadStarted() {
    }

    protected void configureWebView() {
    }
}
