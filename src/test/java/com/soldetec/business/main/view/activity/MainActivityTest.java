/*
 * Checks which bottom-tab set MainActivity builds from two server settings, "sr_status" and
 * "app_audit", read through polling, and how the selected tab follows intents. Tests change a
 * setting, call PollingManager2.restart so the change is polled again, then wait for the tab row
 * to match. The tabs helper reads the tags of the row's TabItemViews in order. The current helper
 * reads the pager's index, and selected joins the two, so a selection is the tag at the pager's
 * index. The launcher test also follows WelcomeActivity's started intent into MainActivity and
 * checks the double back press.
 */
package com.soldetec.business.main.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.bubu.qingsong.R;
import com.soldetec.business.common.globalprefs.GlobalPrefs;
import com.soldetec.business.common.view.widget.NoScrollViewPager;
import com.soldetec.business.main.view.widget.TabItemView;
import com.soldetec.business.polling.PollingManager2;
import com.soldetec.business.welcome.WelcomeActivity;
import com.soldetec.testing.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * From the launcher the main screen shows the tab set the review switch picks (the polled
 * app_audit of a target user: store tabs when on, H5 tabs when off), switches tabs by intent
 * (also on a cold start) and leaves on a second back press within 2 s.
 */
public class MainActivityTest extends AppTestBase {

    /**
     * The two sets differ only in the first tab; the other four are shared and in the same order.
     */
    private static final List<String> STORE_TABS =
            Arrays.asList("tab_store_home", "tab_h5_walk", "tab_h5_run", "tab_h5_trash_can", "tab_mine");
    private static final List<String> H5_TABS =
            Arrays.asList("tab_h5_shake", "tab_h5_walk", "tab_h5_run", "tab_h5_trash_can", "tab_mine");

    @Test
    public void launcherShowsTheSwitchsTabsSwitchesByIntentAndLeavesOnBackTwice() {
        // "sr_status" "1" with app_audit false gives the H5 set.
        server.state.settings.put("sr_status", "1");
        server.state.settings.put("app_audit", false);
        Application app = RuntimeEnvironment.getApplication();
        GlobalPrefs.putBoolean("key_agree_app_privacy_policy", true);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        // The intent the welcome screen starts is reused to build MainActivity, as the system
        // would.
        Intent next = nextStarted(welcome);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = controller.get();
        waitFor(() -> H5_TABS.equals(tabs(main)), 15000);
        // A fresh screen with no tag shows its first page.
        assertEquals(0, current(main));

        // The server turns the review switch on: the next poll rebuilds the bar with the store tabs.
        server.state.settings.put("app_audit", true);
        // Restarts polling so the changed app_audit is read within the wait, not at the next
        // scheduled poll.
        PollingManager2.restart();
        waitFor(() -> STORE_TABS.equals(tabs(main)), 15000);
        assertEquals("tab_store_home", selected(main));

        // A tag delivered to the running screen switches its tab without rebuilding it.
        controller.newIntent(new Intent(app, MainActivity.class).putExtra("key_to_switch_tab_tag", "tab_mine"));
        advance(100);
        assertEquals("tab_mine", selected(main));

        // A second instance built with the tag already in its intent must open on that tab, with
        // the store set in place.
        MainActivity cold = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("key_to_switch_tab_tag", "tab_h5_run")).setup().get();
        advance(100);
        assertEquals(STORE_TABS, tabs(cold));
        assertEquals("tab_h5_run", selected(cold));

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        cold.onKeyUp(KeyEvent.KEYCODE_BACK, back);
        // The first press only warns; the task stays in front.
        assertEquals(app.getString(R.string.f7), toastText());
        assertFalse(shadowOf(cold).isTaskMovedToBack());
        // No clock advance between presses, so the second lands inside the window and moves the
        // task back.
        cold.onKeyUp(KeyEvent.KEYCODE_BACK, back);
        assertTrue(shadowOf(cold).isTaskMovedToBack());
    }

    /** Rules: a device the server does not count as a target user keeps the store tabs whatever app_audit says; an unknown tag changes no tab. */
    @Test
    public void nonTargetUserKeepsStoreTabsAndUnknownTagIsIgnored() {
        GlobalPrefs.putBoolean("key_agree_app_privacy_policy", true);
        server.state.settings.put("sr_status", "1");
        server.state.settings.put("app_audit", false);
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        PollingManager2.restart();
        waitFor(() -> H5_TABS.equals(tabs(main)), 15000);

        // "0" makes the device not a target user: the bar returns to the store set though
        // app_audit is still false.
        server.state.settings.put("sr_status", "0");
        PollingManager2.restart();
        waitFor(() -> STORE_TABS.equals(tabs(main)), 15000);

        // "tab_h5_relax" is in neither set, so the selection stays on the first tab.
        controller.newIntent(new Intent(app, MainActivity.class).putExtra("key_to_switch_tab_tag", "tab_h5_relax"));
        advance(100);
        assertEquals("tab_store_home", selected(main));
    }

    private static List<String> tabs(MainActivity main) {
        ViewGroup row = main.findViewById(R.id.rw);
        List<String> tags = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            tags.add(((TabItemView) row.getChildAt(i)).getTabTag());
        }
        return tags;
    }

    private static int current(MainActivity main) {
        NoScrollViewPager pager = main.findViewById(com.soldetec.wanduoduo.R.id.view_pager);
        return pager.getCurrentItem();
    }

    /**
     * Assumes pager pages line up one-to-one with the row's children.
     */
    private static String selected(MainActivity main) {
        return tabs(main).get(current(main));
    }

    private static Intent nextStarted(WelcomeActivity activity) {
        Intent next = null;
        // Up to 400 steps of 100 ms (40 s of clock) for the welcome screen to start something; if
        // none, null is returned and the caller's getComponent throws.
        for (int i = 0; i < 400 && next == null; i++) {
            advance(100);
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }
}
