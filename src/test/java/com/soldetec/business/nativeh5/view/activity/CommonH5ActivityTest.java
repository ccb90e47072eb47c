/*
 * Drives CommonH5Activity as the app's router starts it. AppRouter puts the intent on the
 * application, and open checks the intent's target before building the activity from it. The first
 * test follows the task page opened by openTaskH5OrLogin, then a second page that page opens
 * through openNewWebViewAsync. It compares title bar, top padding, bottom ad and swipe-back
 * between the two. The second test cuts the network before the screen starts and restores it
 * between two taps on the error view.
 */
package com.soldetec.business.nativeh5.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.bubu.qingsong.R;
import com.soldetec.business.WebUrls;
import com.soldetec.business.nativeh5.dsbridge.SHBridgeHelperTest;
import com.soldetec.common.utils.AppRouter;
import com.soldetec.lib.common.util.ScreenUtils;
import com.soldetec.testing.AppTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The H5 screen, opened as the app opens it, loads its URL with the URL's and the extras'
 * flags applied and the JS bridge registered; a page opens another one through the bridge; without
 * network the error view shows and a tap on it loads the page once the network is back.
 */
public class CommonH5ActivityTest extends AppTestBase {

    @Test
    public void taskPageOpensFullscreenAndItsPageOpensAnother() throws Exception {
        logInAsTargetUser();
        Application app = RuntimeEnvironment.getApplication();
        AppRouter.openTaskH5OrLogin(app);
        // open asserts that, for this logged-in user, the router started the H5 screen.
        CommonH5Activity task = open(shadowOf(app).getNextStartedActivity());

        assertEquals(WebUrls.withdrawalPage, shadowOf(task.webView).getLastLoadedUrl());
        assertNotNull(shadowOf(task.webView).getJavascriptInterface("_SHBridge"));
        assertEquals(View.GONE, task.titleBar.getVisibility());
        // The task page has no top padding. The page opened with a bar color is padded by at least
        // the status bar height.
        assertEquals(0, task.findViewById(R.id.el).getPaddingTop());
        assertNotEquals(View.GONE, task.bottomAdView.getVisibility());
        assertFalse(task.isSwipeBackEnabled());

        String next = "https://localhost:18443/h5/next.html?h5loadfinish=1";
        // The bar color #FF0000 is what appears as Color.RED on the new page's title bar below.
        SHBridgeHelperTest.post(task.webView, "{\"method\":\"openNewWebViewAsync\",\"callback\":\"cb\",\"params\":"
                + new JSONObject().put("url", next).put("barColor", "#FF0000").put("back", true) + "}");
        // Lets the async call start the next activity.
        advance(100);
        // The next page is started from the task activity, not from the application.
        CommonH5Activity page = open(shadowOf(task).getNextStartedActivity());

        assertEquals(next, shadowOf(page.webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.titleBar.getVisibility());
        assertEquals(View.GONE, page.titleBar.findViewById(R.id.gb).getVisibility());
        assertEquals(Color.RED, ((ColorDrawable) page.titleBar.getTitleBarBackgroundView().getBackground()).getColor());
        assertEquals(View.GONE, page.bottomAdView.getVisibility());
        assertTrue(page.findViewById(R.id.el).getPaddingTop() >= ScreenUtils.getStatusBarHeight(page));
        assertTrue(page.isSwipeBackEnabled());
        // h5loadfinish=1: the loading view outlasts the page load until the page says it is ready.
        shadowOf(page.webView).getWebChromeClient().onProgressChanged(page.webView, 100);
        advance(1000);
        assertEquals(View.VISIBLE, page.loadingView.getVisibility());
        SHBridgeHelperTest.post(page.webView, "{\"method\":\"h5LoadFinishSync\"}");
        advance(1000);
        assertEquals(View.GONE, page.loadingView.getVisibility());
    }

    @Test
    public void noNetworkShowsErrorUntilRetried() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is cut before the screen starts, so its very first load is skipped.
        shadowOf(cm).setActiveNetworkInfo(null);
        String url = "https://localhost:18443/h5/plain.html";
        AppRouter.startH5Url(app, url);
        CommonH5Activity page = open(shadowOf(app).getNextStartedActivity());

        // Offline, no URL is handed to the WebView at all.
        assertNull(shadowOf(page.webView).getLastLoadedUrl());
        View error = page.loadingView.findViewById(R.id.oz);
        assertEquals(View.VISIBLE, error.getVisibility());
        error.performClick();
        // A tap while still offline loads nothing either.
        assertNull(shadowOf(page.webView).getLastLoadedUrl());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        error.performClick();
        // Once connected, the tap loads exactly the routed URL and hides the error view.
        assertEquals(url, shadowOf(page.webView).getLastLoadedUrl());
        assertEquals(View.GONE, error.getVisibility());
    }

    private static CommonH5Activity open(Intent intent) {
        // Checking the component first makes a wrong route fail here, with the class names in the
        // message.
        assertEquals(CommonH5Activity.class.getName(), intent.getComponent().getClassName());
        CommonH5Activity activity = Robolectric.buildActivity(CommonH5Activity.class, intent).setup().get();
        // Lets work posted during setup run before the test inspects the screen.
        advance(100);
        return activity;
    }
}
