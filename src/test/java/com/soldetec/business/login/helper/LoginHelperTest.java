package com.soldetec.business.login.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.soldetec.business.app.account.bean.AccountInfo;
import com.soldetec.business.app.account.manager.AccountManager;
import com.soldetec.business.app.account.storage.AccountStorage;
import com.soldetec.business.app.core.EventNotifier;
import com.soldetec.business.app.device.DeviceParams;
import com.soldetec.business.app.event.ActionEvent;
import com.soldetec.business.common.globalprefs.GlobalPrefs;
import com.soldetec.business.welcome.init.AppInitializer;
import com.soldetec.testing.AppTestBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Observer;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.State;
import stubserver.StubServer;

/**
 * After consent the app logs in as a visitor by itself (LoginHelper.autoLogin), stores the
 * account, and its next request carries the account's token; logout ends the session. A refused
 * or empty visitor login stores nothing.
 */
public class LoginHelperTest extends AppTestBase {

    private static final String VISITOR = "/login/visitor_login/login";

    private final List<Integer> events = new CopyOnWriteArrayList<>();
    private final Observer observer = (o, arg) -> events.add(((ActionEvent) arg).getType());
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        EventNotifier.getInstance().addObserver(observer);
        // Singletons live on between the methods of a class: start each logged out.
        AccountManager.getInstance(app).logout();
        GlobalPrefs.putBoolean("key_is_judged_visitor", false);
        advance(0);
        events.clear();
    }

    @After
    public void tearDown() {
        EventNotifier.getInstance().deleteObserver(observer);
    }

    @Test
    public void visitorLoginStoresAccountAndTokenGoesWithNextRequest() {
        // A later start (no visitor login on the first open after consent).
        GlobalPrefs.putBoolean("key_agree_app_privacy_policy", true);
        GlobalPrefs.putBoolean("is_app_first_open", false);
        AppInitializer.initIfEligible(app);
        // The login is posted 100 ms after the device ids are known: let the clock run.
        for (int i = 0; i < 300 && !DeviceParams.isLoggedIn(); i++) {
            advance(100);
            settleBriefly();
        }
        assertTrue(DeviceParams.isLoggedIn());

        AccountManager accounts = AccountManager.getInstance(app);
        State.User user = server.state.byToken(accounts.getLoginToken());
        assertNotNull(user);
        assertEquals(user.uid, accounts.getAccid());
        assertTrue(accounts.isDefaultPlatform());
        assertEquals(user.token, AccountStorage.loadAccountInfo(app).getLoginToken());
        waitFor(() -> events.contains(3), 5000);

        // The token login at the next start is accepted only with the stored token.
        LoginHelper.refresh();
        waitFor(() -> events.contains(6), 15000);
        assertEquals(user.token, DeviceParams.getAccountToken());

        accounts.logout();
        assertFalse(DeviceParams.isLoggedIn());
        assertEquals("", DeviceParams.getAccountToken());
        AccountInfo stored = AccountStorage.loadAccountInfo(app);
        assertFalse(stored.isOnLine());
        waitFor(() -> events.contains(5), 5000);
    }

    @Test
    public void refusedOrEmptyVisitorLoginStoresNothing() {
        AtomicInteger served = new AtomicInteger();
        AtomicReference<Object> answer = new AtomicReference<>();
        StubServer.Route original = server.replaceRoute(VISITOR, req -> {
            served.incrementAndGet();
            return answer.get();
        });
        try {
            // Code "1" and an empty body: nothing stored, and the next call asks again.
            for (Object next : new Object[]{StubServer.fail("1", "busy"), ""}) {
                int before = served.get();
                answer.set(next);
                LoginHelper.autoLogin();
                waitFor(() -> served.get() > before, 15000);
                settle();
                assertFalse(DeviceParams.isLoggedIn());
                assertFalse(events.contains(3));
            }
            // Code "6": judged for good, no more visitor logins.
            answer.set(StubServer.fail("6", "no device"));
            LoginHelper.autoLogin();
            waitFor(() -> served.get() == 3, 15000);
            settle();
            assertTrue(GlobalPrefs.getBoolean("key_is_judged_visitor", false));
            LoginHelper.autoLogin();
            settle();
            assertEquals(3, served.get());
            assertFalse(DeviceParams.isLoggedIn());
        } finally {
            server.replaceRoute(VISITOR, original);
        }
    }

    private static void settleBriefly() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
