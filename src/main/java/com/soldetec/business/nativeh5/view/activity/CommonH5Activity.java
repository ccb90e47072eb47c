/*
 * Activity that shows one WebView page described by intent extras. onCreate reads the extras,
 * styles the title bar from flag substrings found in the URL, builds the WebView with wrapping
 * clients, then loads the page unless a subclass opts out. Subclasses plug in through
 * createInterceptor, createJsHandler, createWebClientExtension, shouldLoadOnCreate and onPostInit;
 * the inner client classes forward events to the hook objects only when they are non-null. The
 * activity observes EventNotifier from initWebView until onDestroy, showing or hiding the loading
 * view on event types 8 and 9.
 */
package com.soldetec.business.nativeh5.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.ad.adlib.factory.NativeAdFactory;
import com.ad.adlib.view.renderview.CommonBgAdMaterialView;
import com.bubu.qingsong.R;
import com.soldetec.business.app.event.ActionEvent;
import com.soldetec.business.app.base.BaseActivity;
import com.soldetec.business.app.core.ActivityStack;
import com.soldetec.business.app.core.EventNotifier;
import com.soldetec.business.common.toast.ToastUtils;
import com.soldetec.business.nativeh5.client.ChromeClientStub;
import com.soldetec.business.nativeh5.client.WebClientStub;
import com.soldetec.business.nativeh5.client.WebViewStub;
import com.soldetec.business.nativeh5.view.widget.CommonLoadingView;
import com.soldetec.business.nativeh5.view.widget.ExternalLinkWebViewClient;
import com.soldetec.business.nativeh5.view.widget.FileChooserChromeClient;
import com.soldetec.business.nativeh5.view.widget.H5WebView;
import com.soldetec.business.share.ShareContent;
import com.soldetec.business.share.ShareDispatcher;
import com.soldetec.business.wechat.WXManager;
import com.soldetec.common.view.widget.TitleBar;
import com.soldetec.lib.common.util.KeyboardUtils;
import com.soldetec.lib.common.util.NetworkUtils;
import com.soldetec.lib.common.util.ScreenUtils;

import java.util.Observable;
import java.util.Observer;

/**
 * 通用H5页面
 */
public class CommonH5Activity extends BaseActivity implements Observer {
    /**
     * Read from the "url" extra. Besides being loaded, it is searched for flag substrings such as
     * bottomNativeAd=1 and isfullscreen=1.
     */
    protected String url ;
    protected String from;

    /***慎用***/
    private FileChooserChromeClient chromeClient;//WebView中文件选择所需的ChromeClient
    /**
     * Both handlers come from the factory hooks in initWebView and stay null in this class. Every
     * forwarding call checks for null first.
     */
    private WebClientStub interceptor;//WebView的代理
    private ChromeClientStub webEventHandler;//WebView的事件处理

    /***功能组件***/
    protected TitleBar titleBar;
    protected CommonBgAdMaterialView bottomAdView;

    private LinearLayout webContainer;//WebView所在区域布局
    protected H5WebView webView;//WebView组件
    private ExternalLinkWebViewClient webClient;
    private FrameLayout contentLayout;

    /***WebView布局变量***/
    private String html;
    private String title = "";
    private boolean hideTitle = false;
    protected boolean hideTitleLeft;
    private boolean showShareButton;
    private boolean forbidSlide;//禁止右划关闭页面

    protected CommonLoadingView loadingView;
    private boolean onBackForH5;//H5是否接管返回按钮
    /**
     * When true (url contains h5loadfinish=1), reaching progress 100 leaves the loading view up.
     * It is then hidden only by hideLoading or event type 9.
     */
    private boolean h5LoadFinish;//进度到100时不自动隐藏加载视图

    /**
     * When the url contains this marker, the back key is handed to the page through
     * webView.onBackForH5.
     */
    private final String backMarker = "onbackForH5=1";

    /**
     * The order matters. readForbidSlide runs before readIntentExtras, so it reads the url extra
     * directly. initTitleBar needs the title, url and share flag already read. initWebView needs
     * the inflated layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        readForbidSlide();
        setContentView(R.layout.ac);

        // 初始化
        readIntentExtras();

        initTitleBar();

        initWebView();

        if (shouldLoadOnCreate()) {
            startLoading();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // WebView resume and pause follow the activity lifecycle.
        webView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.pause();
    }

    /**
     * The hooks are called before the clients are built, so their results are in place before the
     * first page starts loading.
     */
    private void initWebView() {
        webContainer = findViewById(R.id.a1a);
        loadingView = findViewById(R.id.a0v);
        webView = new H5WebView(this);
        interceptor = createInterceptor();
        webEventHandler = createJsHandler();

        chromeClient = new CommonH5Activity.WebChromeClientImpl(this);
        // The extension stub from createWebClientExtension is handed to the
        // ExternalLinkWebViewClient base.
        webClient = new CommonH5Activity.WebViewClientImpl(this, webView, createWebClientExtension());
        webView.setWebViewClient(webClient);
        webView.setWebChromeClient(chromeClient);
        webContainer.addView(webView);
        loadingView.setOnErrorClickListener(new CommonLoadingView.ErrorClickListener() {
            @Override
            public void onErrorClick() {
                retry();
            }
        });

        // 注册观察事件
        EventNotifier.getInstance().addObserver(this);
    }

    protected void initTitleBar() {
        titleBar = findViewById(R.id.t9);
        contentLayout = findViewById(R.id.el);
        bottomAdView = findViewById(R.id.fr);
        bottomAdView.setShowDesBar(false);
        // A true title_bar_back extra hides the left button.
        boolean titleBarBack = getIntent().getBooleanExtra("title_bar_back", false);
        if (titleBarBack) {
            titleBar.setLeftBtnVisible(false);
        }

        // A title from the intent is set once here, and updateTitle never replaces it later.
        if (!TextUtils.isEmpty(title)) {
            titleBar.setTitleText(title);
        }

        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnClickListener() {
            @Override
            public void onClick() {
                // The left button closes the soft keyboard, then steps back in page history, and
                // finishes the activity only when there is no history.
                if (ScreenUtils.isSoftInputShowing(CommonH5Activity.this)) {
                    ScreenUtils.hideKeyboard(CommonH5Activity.this);
                }

                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });

        String titleColor = getIntent().getStringExtra("title_bar_bg");
        if (!TextUtils.isEmpty(titleColor)) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse;
            // "#FF0000" parses.
            titleBar.setBackgroundColor(Color.parseColor(titleColor));
        }

        if (showShareButton) {
            // onPostInit runs only on this path, after the share button is set up.
            setupShareButton();
            onPostInit();
        }

        /**
         *  控制底部广告
         *  bottomNativeAd=1 表示在底部显示广告
         *  否则隐藏底部广告
         */
        if (url != null) {
            // Flags are plain substring checks on the whole URL. For example,
            // "?bottomNativeAd=1&isfullscreen=1" loads the bottom ad and also hides the title bar.
            if (url.contains("bottomNativeAd=1")) {
                NativeAdFactory.INSTANCE.loadBigNormalAdWithCallback(CommonH5Activity.this,
                        "", bottomAdView, null);
            } else {
                bottomAdView.setVisibility(View.GONE);
            }

            /**
             * KeyBoardAdjust=1 表示键盘弹出是自动调整
             */
            if (url.contains("KeyBoardAdjust=1")) {
                KeyboardUtils.setKeyboardAdjust(CommonH5Activity.this, false);
            }

            // Layout branches in order: isfullscreen=1 first, then touming=1, then the normal
            // layout. isHideLeft=1 is honoured only in the normal branch.
            if (url.contains("isfullscreen=1")) {
                titleBar.setVisibility(View.GONE);
                // isstatusbar=1 removes all top padding. Otherwise, from KitKat on, the top
                // padding is set to the status bar height.
                if (url.contains("isstatusbar=1")) {
                    contentLayout.setPadding(0, 0, 0, 0);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        contentLayout.setPadding(0, ScreenUtils.getStatusBarHeight(this) , 0, 0);
                    } else {
                        contentLayout.setPadding(0, 0, 0, 0);
                    }
                }
            } else if (url.contains("touming=1")) {
                //设置titleBar透明
                titleBar.setCustomStatusBarColor(com.soldetec.business.R.color.transparent);
                titleBar.setBackgroundColor(ContextCompat.getColor(this, com.soldetec.business.R.color.transparent));
                titleBar.setRightImgBtnVisibility(View.INVISIBLE);//隐藏右上角按钮
                titleBar.setTitleVisibility(View.INVISIBLE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    contentLayout.setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0);
                } else {
                    contentLayout.setPadding(0, 0, 0, 0);
                }
            } else {
                if (url.contains("isHideLeft=1")) {
                    hideTitleLeft = true;
                    titleBar.setLeftSecondBtnVisible(false);
                }

                // API 19及以上为状态栏留出空间
                if (Build.VERSION.SDK_INT >= 19) {
                    // This adds the status bar height to the existing top padding instead of
                    // replacing it.
                    contentLayout.setPadding(0, contentLayout.getPaddingTop() + ScreenUtils.getStatusBarHeight((Context) this), 0, 0);
                }
            }

        } else {
            // Without a url (for example, an html-only page), the padding matches the normal
            // branch.
            if (Build.VERSION.SDK_INT >= 19) {
                contentLayout.setPadding(0, contentLayout.getPaddingTop() + ScreenUtils.getStatusBarHeight((Context) this), 0, 0);
            }
        }
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        from = intent.getStringExtra("from");
        html = intent.getStringExtra("html");
        title = intent.getStringExtra("title");
        hideTitle = intent.getBooleanExtra("hideTitle", false);
        showShareButton = intent.getBooleanExtra("showShareBtn", false);

        hideTitleLeft = intent.getBooleanExtra("hide_title_left", false);
        // These flags depend on url being assigned just above. urlContains returns false for a
        // null or empty url.
        onBackForH5 = urlContains(backMarker);
        h5LoadFinish = urlContains("h5loadfinish=1");
    }

    private void loadPage() {
        // When offline, the error view is shown and nothing is loaded. Tapping the error view
        // calls retry, which comes back here.
        if (NetworkUtils.isNetworkAvailable(this)) {
            loadingView.showLoading();
            // Inline html takes precedence over url and is loaded with a fixed base URL and an
            // empty history URL.
            if (!TextUtils.isEmpty(html)) {
                webView.loadDataWithBaseURL("af", html, "text/html",
                        "utf-8", "");
            } else {
                webView.loadUrl(url);
            }
        } else {
            loadingView.showError();
        }
    }

    private void readForbidSlide() {
        final Intent intent = getIntent();
        final String url = intent.getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            forbidSlide = url.contains("forbidSlide=1");
        }
    }

    private boolean urlContains(String s) {
        return !TextUtils.isEmpty(url) && url.contains(s);
    }

    /**
     * onCreate and retry both reach loadPage through startLoading and loadContent.
     */
    private void startLoading() {
        loadContent();
    }

    private void loadContent() {
        loadPage();
    }

    /**
     * An intent title always wins. Error page titles and about:blank are blanked, and hideTitle
     * blanks every page title. For example, with no intent title, a page titled "News" shows
     * "News", or "" when hideTitle is set.
     */
    private void updateTitle(String newTitle) {
        if (!TextUtils.isEmpty(title)) {
            return;
        }

        if (TextUtils.isEmpty(newTitle)) {
            titleBar.setTitleText("");
            return;
        }

        if ("找不到网页".equals(newTitle) || "网页无法打开".equals(newTitle)
                || "about:blank".equals(newTitle)) {
            titleBar.setTitleText("");
        } else {
            if (hideTitle) {
                titleBar.setTitleText("");
            } else {
                titleBar.setTitleText(newTitle);
            }
        }
    }

    private void updateBackButton() {
        // The second left button shows only when the WebView has history and hideTitleLeft is
        // false.
        if (!webView.canGoBack() || hideTitleLeft) {
            titleBar.setLeftSecondBtnVisible(false);
        } else {
            titleBar.setLeftSecondBtnVisible(true);
        }
    }

    /**
     * The error view is shown and the title cleared before an empty URL is loaded into the
     * WebView.
     */
    private void showError() {
        loadingView.showError();
        titleBar.setTitleText("");
        webView.loadUrl("");
    }

    public void hideLoading() {
        loadingView.hideLoading();
    }

    /**
     * The view is detached from its container before stopLoading and destroy. Exceptions are
     * printed and swallowed, so onDestroy still releases the loading view and unregisters the
     * observer.
     */
    private void releaseWebView() {
        try {
            webContainer.removeAllViews();
            webView.stopLoading();
            webView.setVisibility(View.GONE);
            webView.removeAllViews();
            webView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void retry() {
        startLoading();
    }

    /**
     * The page handles back only when the marker flag is set and the loading view is not visible.
     * While loading or showing an error, back falls through to history or finish.
     */
    @Override
    public void onBackPressed() {
        if (onBackForH5 && loadingView.getVisibility() != View.VISIBLE) {
            webView.onBackForH5();
        } else {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }
    }

    //获取intent传递过来的url
    public String getUrl() {
        return url;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseWebView();
        loadingView.release();
        EventNotifier.getInstance().deleteObserver(this);
    }

    /**
     * Type 8 shows the loading view only when this activity is on top of the stack. Type 9 hides
     * it. Other types and non-ActionEvent arguments are ignored.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof ActionEvent) {
            switch (((ActionEvent)arg).getType()) {
                case 8:
                    if (ActivityStack.isTopActivity(this)) {
                        loadingView.showLoading();
                    }

                    break;

                case 9:
                    hideLoading();
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request code 1 is forwarded to the file-chooser client.
        if (requestCode == 1) {
            chromeClient.handleActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Swipe-back closing is disabled when the url carried forbidSlide=1.
     */
    @Override
    protected boolean isSwipeBackEnabled() {
        return !forbidSlide;
    }

    private class WebViewClientImpl extends ExternalLinkWebViewClient {

        WebViewClientImpl(Activity activity, WebView webView, WebViewStub stub) {
            super(activity, webView, stub);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The interceptor is asked first. If it returns true, the load is treated as handled;
            // otherwise the base client decides.
            if (interceptor != null) {
                if (interceptor.shouldOverrideUrlLoading(view, url)) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The back button state is refreshed both when a page starts and when it finishes, so
            // it tracks the WebView history.
            super.onPageStarted(view, url, favicon);
            updateBackButton();

            if (interceptor != null) {
                interceptor.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            updateBackButton();

            if (interceptor != null) {
                interceptor.onPageFinished(view, url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The error view is shown before the interceptor is notified.
            showError();

            if (interceptor != null) {
                interceptor.onReceivedError(view, errorCode, description, failingUrl);
            }
        }
    }

    private class WebChromeClientImpl extends FileChooserChromeClient {

        public WebChromeClientImpl(Activity activity) {
            super(activity);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At progress 100 or more, the loading view is hidden unless h5LoadFinish is set, and
            // the title is taken from the page. The handler receives every progress value.
            if (newProgress >= 100) {
                if (!h5LoadFinish) {
                    hideLoading();
                }
                updateTitle(view.getTitle());
            }
            if(webEventHandler!=null){
                webEventHandler.onProgressChanged(view, newProgress);
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            // The handler is tried first. A true result means it dealt with the dialog; otherwise
            // the file-chooser base class handles it.
            if (webEventHandler != null) {
                if (webEventHandler.onJsAlert(view, url, message, result)) {
                    return true;
                } else {
                    return super.onJsAlert(view, url, message, result);
                }
            } else {
                return super.onJsAlert(view, url, message, result);
            }
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            // Confirm dialogs follow the same order: handler first, base class when the handler
            // returns false.
            if (webEventHandler != null) {
                if (webEventHandler.onJsConfirm(view, url, message, result)) {
                    return true;
                } else {
                    return super.onJsConfirm(view, url, message, result);
                }
            } else {
                return super.onJsConfirm(view, url, message, result);
            }
        }
    }

    //设置分享按钮
    private void setupShareButton() {
        // The right title button shares the page's title and address to a WeChat chat.
        titleBar.setRightBtnText(getString(R.string.h5_share));
        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnClickListener() {
            @Override
            public void onRightBtnClick() {
                // Without WeChat installed, only a toast is shown and nothing is shared.
                if (!WXManager.getInstance(CommonH5Activity.this).isWeChatInstalled()) {
                    ToastUtils.showResToast(R.string.j5);
                    return;
                }
                // The intent url is shared when present, otherwise the WebView's current URL. With
                // a title "News", the text is "News " followed by that URL; without a title, it is
                // the URL alone.
                String pageUrl = TextUtils.isEmpty(url) ? webView.getUrl() : url;
                ShareContent content = new ShareContent();
                content.setType(1);
                content.setText(TextUtils.isEmpty(title) ? pageUrl : title + " " + pageUrl);
                new ShareDispatcher().shareToWeChat(CommonH5Activity.this, content, "weChat");
            }
        });
    }

    /**
     * These hooks default to null, which makes the inner clients skip forwarding entirely.
     */
    protected WebClientStub createInterceptor() {
        return null;
    }

    protected ChromeClientStub createJsHandler() {
        return null;
    }

    protected WebViewStub createWebClientExtension() {
        return null;
    }

    /**
     * A subclass returning false must start the first load itself, for example by calling retry.
     */
    protected boolean shouldLoadOnCreate() {
        return true;
    }

    /**
     * Called from initTitleBar only when the share button is enabled, right after it is set up.
     */
    protected void onPostInit() {
        
    }
}
