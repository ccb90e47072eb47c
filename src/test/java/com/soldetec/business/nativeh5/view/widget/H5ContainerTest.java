package com.soldetec.business.nativeh5.view.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.bubu.qingsong.R;
import com.soldetec.business.WebUrls;
import com.soldetec.business.app.core.EventNotifier;
import com.soldetec.business.app.event.ActionEvent;
import com.soldetec.business.common.globalprefs.GlobalPrefs;
import com.soldetec.business.common.view.widget.NoScrollViewPager;
import com.soldetec.business.main.view.activity.MainActivity;
import com.soldetec.business.main.view.pager.Pager;
import com.soldetec.business.main.view.widget.HomeChannelWebView;
import com.soldetec.business.main.view.widget.TabItemView;
import com.soldetec.business.polling.PollingManager2;
import com.soldetec.common.adapter.MainPagerAdapter;
import com.soldetec.testing.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Observer;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * H5 tab pages: with the H5 tab set, a tab's page builds its WebView (bridge registered) when
 * the tab is first shown and loads the tab's URL with the shared hourly timeToken; offline it shows
 * the error view, a tap on it loads once the network is back, and a cache clear (event 13) while
 * the main screen is on top reloads the page at its next show. A page's file input gets the image
 * picked in the chooser.
 */
public class H5ContainerTest extends AppTestBase {

    @Test
    public void selectingH5TabsBuildsTheirPagesAndLoadsTheirUrls() {
        ActivityController<MainActivity> controller = openH5Tabs();
        MainActivity main = controller.get();

        // The first tab (shake, no polled bottom_tab config) is selected and shown by the rebuild.
        HomeChannelWebView shake = page(main, "tab_h5_shake");
        String shakeUrl = shadowOf(shake.webView).getLastLoadedUrl();
        assertTrue(shakeUrl, shakeUrl.startsWith(WebUrls.shakePage + "&timeToken="));
        assertNotNull(shadowOf(shake.webView).getJavascriptInterface("_SHBridge"));
        String token = shakeUrl.substring(shakeUrl.indexOf("&timeToken="));

        // The walk tab's page has no WebView until the tab is selected.
        assertNull(page(main, "tab_h5_walk"));
        tab(main, "tab_h5_walk").performClick();
        advance(100);
        HomeChannelWebView walk = page(main, "tab_h5_walk");
        // Within the hour the walk page sends the same time token as the shake page.
        assertEquals(WebUrls.walkPage + token, shadowOf(walk.webView).getLastLoadedUrl());
        assertNotNull(shadowOf(walk.webView).getJavascriptInterface("_SHBridge"));
        assertEquals(View.VISIBLE, walk.loadingView.getVisibility());
    }

    @Test
    public void offlineTabShowsErrorRetriesOnTapAndReloadsPendingOnNextShow() {
        ActivityController<MainActivity> controller = openH5Tabs();
        MainActivity main = controller.get();
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);

        tab(main, "tab_h5_run").performClick();
        advance(100);
        HomeChannelWebView run = page(main, "tab_h5_run");
        View error = run.loadingView.findViewById(R.id.oz);
        assertNull(shadowOf(run.webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, error.getVisibility());

        shadowOf(cm).setActiveNetworkInfo(online != null ? online : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        error.performClick();
        String url = shadowOf(run.webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith(WebUrls.runPage + "&timeToken="));
        assertEquals(View.GONE, error.getVisibility());

        // The page finishes loading: the loading view goes.
        shadowOf(run.webView).getWebChromeClient().onProgressChanged(run.webView, 100);
        advance(1000);
        assertEquals(View.GONE, run.loadingView.getVisibility());

        // A cache clear while the main screen is on top only marks the page; it reloads when shown again.
        EventNotifier.getInstance().postEvent(13);
        advance(100);
        assertEquals(View.GONE, run.loadingView.getVisibility());
        controller.pause().resume();
        advance(100);
        assertEquals(View.VISIBLE, run.loadingView.getVisibility());
        assertEquals(url, shadowOf(run.webView).getLastLoadedUrl());

        // Loaded and reloaded within the loading view's minimum time: the reload keeps its loading view.
        shadowOf(run.webView).getWebChromeClient().onProgressChanged(run.webView, 100);
        EventNotifier.getInstance().postEvent(13);
        advance(100);
        controller.pause().resume();
        advance(1000);
        assertEquals(View.VISIBLE, run.loadingView.getVisibility());
    }

    @Test
    public void pageFileInputGetsThePickedImage() {
        MainActivity main = openH5Tabs().get();
        HomeChannelWebView shake = page(main, "tab_h5_shake");
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Uri[][] answer = new Uri[1][];
        shadowOf(shake.webView).getWebChromeClient().onShowFileChooser(shake.webView, uris -> answer[0] = uris, null);

        Intent chooser = null;
        for (Intent next = shadowOf(main).getNextStartedActivity(); next != null; next = shadowOf(main).getNextStartedActivity()) {
            if (Intent.ACTION_CHOOSER.equals(next.getAction())) {
                chooser = next;
            }
        }
        assertNotNull("no chooser", chooser);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, answer[0]);
    }

    /**
     * The main screen with the H5 tab set (target user, review switch off), as MainActivityTest gets
     * it, after the poll's answer (event 12), which rebuilds every tab page.
     */
    private static ActivityController<MainActivity> openH5Tabs() {
        GlobalPrefs.putBoolean("key_agree_app_privacy_policy", true);
        server.state.settings.put("sr_status", "1");
        server.state.settings.put("app_audit", false);
        AtomicBoolean polled = new AtomicBoolean();
        Observer onPoll = (o, event) -> {
            if (event instanceof ActionEvent && ((ActionEvent) event).getType() == 12) polled.set(true);
        };
        EventNotifier.getInstance().addObserver(onPoll);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        PollingManager2.restart();
        waitFor(() -> polled.get() && tab(controller.get(), "tab_h5_shake") != null, 15000);
        EventNotifier.getInstance().deleteObserver(onPoll);
        advance(100);
        return controller;
    }

    private static TabItemView tab(MainActivity main, String tag) {
        ViewGroup row = main.findViewById(R.id.rw);
        for (int i = 0; i < row.getChildCount(); i++) {
            TabItemView tab = (TabItemView) row.getChildAt(i);
            if (tag.equals(tab.getTabTag())) {
                return tab;
            }
        }
        return null;
    }

    /** The tab page's H5 container, or null while the page has not built it. */
    private static HomeChannelWebView page(MainActivity main, String tag) {
        NoScrollViewPager viewPager = main.findViewById(com.soldetec.wanduoduo.R.id.view_pager);
        for (Pager pager : ((MainPagerAdapter) viewPager.getAdapter()).pages) {
            if (tag.equals(pager.getPagerTag())) {
                ViewGroup holder = pager.findViewById(com.soldetec.wanduoduo.R.id.ll_huodong);
                return holder.getChildCount() == 0 ? null : (HomeChannelWebView) holder.getChildAt(0);
            }
        }
        throw new AssertionError("no page " + tag);
    }
}
