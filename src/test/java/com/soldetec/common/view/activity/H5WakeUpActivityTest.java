/*
 * Follows a wake-up link from end to end under Robolectric. It first checks that the manifest
 * routes a browsable VIEW intent with the app's scheme and wake-up path to H5WakeUpActivity. It
 * then feeds each intent an activity starts into the next activity: WelcomeActivity, then
 * MainActivity, and finally CommonH5Activity, which must receive the page URL with the link's
 * other parameters still attached. A second case shows that a link with another path finishes
 * without starting anything.
 */
package com.soldetec.common.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.bubu.qingsong.R;
import com.soldetec.business.common.globalprefs.GlobalPrefs;
import com.soldetec.business.main.view.activity.MainActivity;
import com.soldetec.business.nativeh5.view.activity.CommonH5Activity;
import com.soldetec.business.welcome.WelcomeActivity;
import com.soldetec.testing.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * A wake-up link resolves to H5WakeUpActivity, which opens the app's launcher with the tab
 * and page the link names; the splash carries them to MainActivity, which opens the page.
 */
public class H5WakeUpActivityTest extends AppTestBase {

    /**
     * The page named in the link's url parameter; the URL handed on must start with it.
     */
    private static final String PAGE = "https://localhost:18443/h5/wake/page";

    @Test
    public void wakeUpLinkOpensItsPageThroughTheLauncher() {
        // Consent is stored before any activity is built, so every screen below reads it as given.
        GlobalPrefs.putBoolean("key_agree_app_privacy_policy", true);
        Application app = RuntimeEnvironment.getApplication();
        Intent view = new Intent(Intent.ACTION_VIEW, link(app.getString(R.string.wake_up_path)))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolving with flags 0 tests only the manifest's intent filter against the scheme, host,
        // path and BROWSABLE category.
        ResolveInfo resolved = app.getPackageManager().resolveActivity(view, 0);
        assertEquals(H5WakeUpActivity.class.getName(), resolved.activityInfo.name);

        H5WakeUpActivity wake = Robolectric.buildActivity(H5WakeUpActivity.class,
                view.setClassName(app, H5WakeUpActivity.class.getName())).setup().get();
        assertTrue(wake.isFinishing());
        Intent launch = shadowOf(wake).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
        // The default 0 is used only when intent_tag is absent, so 1 shows the extra was set.
        assertEquals(1, launch.getIntExtra("intent_tag", 0));
        String url = launch.getStringExtra("intent_url");
        // gowhere and qd from the link are appended to the page as query parameters; their order
        // is not fixed, so only their presence is checked.
        assertTrue(url, url.startsWith(PAGE + "?") && url.contains("gowhere=1") && url.contains("qd=wx"));

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        Intent main = null;
        // Polls at most 400 times, advancing the looper clock by 100 ms each time (40 s in all),
        // until the splash starts its next activity.
        for (int i = 0; i < 400 && main == null; i++) {
            advance(100);
            main = shadowOf(welcome).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        advance(100);
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(CommonH5Activity.class.getName(), page.getComponent().getClassName());
        // MainActivity passes the URL on unchanged, the same string the launcher intent carried.
        assertEquals(url, page.getStringExtra("url"));
    }

    /** A link with the scheme but another path opens nothing. */
    @Test
    public void otherPathOpensNothing() {
        Application app = RuntimeEnvironment.getApplication();
        // Same scheme and query as a real link, but an explicit intent, so the activity runs even
        // though its filter would not match this path.
        Intent view = new Intent(Intent.ACTION_VIEW, link("/elsewhere")).setClassName(app, H5WakeUpActivity.class.getName());
        H5WakeUpActivity wake = Robolectric.buildActivity(H5WakeUpActivity.class, view).setup().get();
        assertTrue(wake.isFinishing());
        assertNull(shadowOf(wake).getNextStartedActivity());
    }

    private static Uri link(String path) {
        String scheme = RuntimeEnvironment.getApplication().getString(R.string.wake_up_scheme);
        // Uri.encode escapes the page so its own ':', '/' and '?' do not split the outer query;
        // for example, link("/x") gives the scheme, then ://app/x?url=, the encoded page, and
        // &gowhere=1&qd=wx.
        return Uri.parse(scheme + "://app" + path + "?url=" + Uri.encode(PAGE) + "&gowhere=1&qd=wx");
    }
}
