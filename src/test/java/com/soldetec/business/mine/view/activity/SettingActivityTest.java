/*
 * Checks that logging out from the settings screen works end to end. phoneLogin signs in, then the
 * exit view is tapped and the right button of the dialog it shows is tapped. The result is read
 * from DeviceParams and the stored account info, and from the events EventNotifier sends. The
 * observer registered in setUp collects those events until tearDown removes it.
 */
package com.soldetec.business.mine.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import com.bubu.qingsong.R;
import com.soldetec.business.app.account.manager.AccountManager;
import com.soldetec.business.app.account.storage.AccountStorage;
import com.soldetec.business.app.core.EventNotifier;
import com.soldetec.business.app.device.DeviceParams;
import com.soldetec.business.app.event.ActionEvent;
import com.soldetec.testing.AppTestBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Observer;
import java.util.concurrent.CopyOnWriteArrayList;

/** Settings' logout, confirmed, ends the session (event 5) and closes the screen. */
public class SettingActivityTest extends AppTestBase {

    /**
     * A copy-on-write list lets waitFor read the list while the observer appends to it.
     */
    private final List<Integer> events = new CopyOnWriteArrayList<>();
    /**
     * The cast assumes every notification carries an ActionEvent. Only its type number is kept.
     */
    private final Observer observer = (o, arg) -> events.add(((ActionEvent) arg).getType());

    @Before
    public void setUp() {
        EventNotifier.getInstance().addObserver(observer);
    }

    @After
    public void tearDown() {
        // Removing the observer keeps the notifier singleton from feeding a finished test's list.
        EventNotifier.getInstance().deleteObserver(observer);
    }

    @Test
    public void logoutEndsSession() {
        Application app = RuntimeEnvironment.getApplication();
        phoneLogin("13900002222");
        // This precondition holds before the screen is built: a phone login is not the default
        // platform.
        assertFalse(AccountManager.getInstance(app).isDefaultPlatform());

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View exit = settings.findViewById(R.id.tv_exit_login);
        assertEquals(View.VISIBLE, exit.getVisibility());
        // Lets the guard accept the first tap on the exit view.
        advance(1100);
        exit.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.text_right).performClick();

        // Login flag, token and stored online state are already cleared when the dialog tap
        // returns. Event 5, by contrast, is awaited below.
        assertFalse(DeviceParams.isLoggedIn());
        assertEquals("", DeviceParams.getAccountToken());
        assertFalse(AccountStorage.loadAccountInfo(app).isOnLine());
        waitFor(() -> events.contains(5), 5000);
        assertTrue(settings.isFinishing());
    }
}
