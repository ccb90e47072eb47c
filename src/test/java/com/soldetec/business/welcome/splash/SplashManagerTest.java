package com.soldetec.business.welcome.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.view.ViewGroup;

import com.soldetec.business.ad.AdConfigManager;
import com.soldetec.business.mine.view.activity.SettingActivity;
import com.soldetec.business.welcome.HotSplashActivity;
import com.soldetec.testing.AppTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;

/**
 * Coming back from the background opens the hot splash, which shows its splash ad and then
 * closes; moving between the app's own screens does not, and the open-ad interval holds it back,
 * though not on the first open of a day that may show one.
 * While the app stays in the background, a timer posts the local reminder notification.
 */
public class SplashManagerTest extends AppTestBase {

    private ActivityController<SettingActivity> screen;

    @Before
    public void consentAndTargetUser() {
        logInAsTargetUser();
        AdConfigManager.INSTANCE.saveOpenSplashConfig(null);
        screen = Robolectric.buildActivity(SettingActivity.class).setup();
        advance(500);
        drainStarted();
    }

    private void drainStarted() {
        ShadowActivity shadow = shadowOf(screen.get());
        while (shadow.getNextStartedActivity() != null) {
            // drop what the screen opened on its own
        }
    }

    /** The next HotSplashActivity the screen started, or null. */
    private Intent hotSplashStarted() {
        ShadowActivity shadow = shadowOf(screen.get());
        for (Intent next = shadow.getNextStartedActivity(); next != null; next = shadow.getNextStartedActivity()) {
            if (HotSplashActivity.class.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    private Intent backgroundAndBack() {
        screen.pause().stop();
        advance(1000);
        screen.restart().resume();
        advance(100);
        return hotSplashStarted();
    }

    @Test
    public void returnFromBackgroundOpensHotSplash() {
        Intent intent = backgroundAndBack();
        assertTrue("no hot splash", intent != null);

        HotSplashActivity splash = Robolectric.buildActivity(HotSplashActivity.class, intent).setup().get();
        ViewGroup container = splash.findViewById(com.soldetec.wanduoduo.R.id.ad_container);
        boolean adShown = false;
        for (int i = 0; i < 30 && !splash.isFinishing(); i++) {
            advance(1000);
            adShown |= container.getChildCount() > 0;
        }
        assertTrue("no splash ad in the container", adShown);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void noHotSplashWithinAppOrWithinInterval() {
        // Another screen of the app on top, then back: the app never left the foreground.
        screen.pause();
        advance(500);
        screen.resume();
        assertEquals(null, hotSplashStarted());

        // Within the interval after a hot splash, none; with no interval, one again.
        AdConfigManager.INSTANCE.saveOpenSplashConfig("{\"number\":0,\"cap\":100,\"interval\":600}");
        backgroundAndBack();
        assertEquals(null, backgroundAndBack());
        AdConfigManager.INSTANCE.saveOpenSplashConfig("{\"number\":0,\"cap\":100,\"interval\":0}");
        assertTrue(backgroundAndBack() != null);
        // No open ads left for today (cap 0): none.
        AdConfigManager.INSTANCE.saveOpenSplashConfig("{\"number\":0,\"cap\":0,\"interval\":0}");
        assertEquals(null, backgroundAndBack());
    }

    @Test
    public void firstEligibleOpenOfADayShowsHotSplash() throws Exception {
        // The last open was yesterday; from today's second open on, one ad per ten minutes.
        Field lastOpen = AdConfigManager.class.getDeclaredField("lastValidOpenTime");
        lastOpen.setAccessible(true);
        lastOpen.setLong(null, System.currentTimeMillis() - 24 * 3600 * 1000L);
        AdConfigManager.INSTANCE.saveOpenSplashConfig("{\"number\":2,\"cap\":100,\"interval\":600}");
        assertEquals(null, backgroundAndBack());
        assertTrue(backgroundAndBack() != null);
        assertEquals(null, backgroundAndBack());
    }

    @Test
    public void staysInBackgroundPostsLocalNotification() {
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        screen.pause().stop();
        // The timer's first run is 5 s (wall clock) after the pause; the local notification has id 100.
        waitFor(() -> shadowOf(manager).getNotification(100) != null, 10000);
    }
}
