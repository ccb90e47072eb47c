package com.soldetec.testing;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import com.bubu.qingsong.R;
import com.soldetec.business.app.device.DeviceParams;
import com.soldetec.business.common.globalprefs.GlobalPrefs;
import com.soldetec.business.login.contract.LoginContract;
import com.soldetec.business.login.helper.LoginHelper;
import com.soldetec.business.login.model.PhoneLogin;
import com.soldetec.business.main.view.activity.MainActivity;
import com.soldetec.business.main.view.widget.TabItemView;
import com.soldetec.business.polling.PollingManager2;
import com.soldetec.business.polling.verifycode.VerifyCodeSwitch;
import com.soldetec.business.welcome.init.AppInitializer;
import com.soldetec.common.manager.SrManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.State;
import stubserver.StubServer;

/**
 * Base of the app's Robolectric tests: the app starts from its manifest (BaseApplication), and the
 * server stand-in runs on https://localhost:18443, where the string resources point the app. The
 * JVM's own TLS serves both sides (Robolectric's Conscrypt provider is off), and the JVM trusts the
 * stand-in's certificate (pom.xml).
 */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class AppTestBase {

    protected static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
    }

    /**
     * After privacy consent and the second start phase: the visitor account the app logs in to,
     * made a target user (ads shown) by the server's sr answer.
     */
    protected static State.User logInAsTargetUser() {
        GlobalPrefs.putBoolean("key_agree_app_privacy_policy", true);
        AppInitializer.initIfEligible(RuntimeEnvironment.getApplication());
        logIn();
        server.state.settings.put("sr_status", "1");
        SrManager.Companion.getInstance().fetchSrStatus();
        waitFor(() -> !VerifyCodeSwitch.INSTANCE.isEnabled(), 10000);
        return server.state.byToken(DeviceParams.getAccountToken());
    }

    /** The visitor account the app logs in to (once per class: the login outlives its methods). */
    protected static State.User logIn() {
        if (!DeviceParams.isLoggedIn()) {
            GlobalPrefs.putBoolean("key_is_judged_visitor", false);
            LoginHelper.autoLogin();
            waitFor(DeviceParams::isLoggedIn, 15000);
        }
        return server.state.byToken(DeviceParams.getAccountToken());
    }

    /** A phone account, logged in as the phone login screen does it (PhoneLogin, the server's code 1234). */
    protected static void phoneLogin(String phone) {
        AtomicBoolean sent = new AtomicBoolean();
        PhoneLogin login = new PhoneLogin(RuntimeEnvironment.getApplication(), new LoginContract.LoginView() {
            @Override
            public void onSmsCodeSent() {
                sent.set(true);
            }

            @Override
            public void onFail(String code, String msg) {
                throw new AssertionError(code + " " + msg);
            }

            @Override
            public void onDismiss() {
            }
        });
        login.requestSmsCode(phone, "login");
        waitFor(sent::get, 15000);
        login.registerWithSmsCode(phone, "1234", "", "0");
        waitFor(DeviceParams::isLoggedIn, 15000);
    }

    /** The polled bottom_tab, and its cached copy, switch to the guest tabs, whose first is the walk page. */
    protected static void useGuestTabs() {
        Map<String, Object> tab = new LinkedHashMap<>();
        tab.put("onoff", true);
        tab.put("title", "home");
        server.state.settings.put("polling.bottom_tab", tab);
        GlobalPrefs.putString("polling_home_tab_config", "{\"onoff\":true,\"title\":\"home\"}");
    }

    /** The main screen, once the server's polled bottom tabs put the native walk page first. */
    protected static MainActivity openNativeWalkTab() {
        server.state.settings.put("polling.bottom_tab", Collections.singletonMap("onoff", true));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PollingManager2.restart();
        waitFor(() -> {
            ViewGroup row = main.findViewById(R.id.rw);
            return row.getChildCount() > 0 && "tab_native_walk".equals(((TabItemView) row.getChildAt(0)).getTabTag());
        }, 15000);
        return main;
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    protected static void waitFor(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out after " + timeoutMillis + " ms");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper's tasks due within the given time. */
    protected static void advance(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Runs the main looper, moving its clock on, until the condition holds (timers and countdowns). */
    protected static void runUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out after " + timeoutMillis + " ms");
            }
            advance(500);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Lets an answer already served reach the app (it is posted to the main looper). */
    protected static void settle() {
        for (int i = 0; i < 35; i++) {
            advance(20);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        advance(0);
    }

    /** The text of the latest toast (the app's toast layout), or null. */
    protected static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) {
            return null;
        }
        TextView message = toast.getView().findViewById(com.soldetec.business.R.id.msg);
        return message == null ? null : message.getText().toString();
    }

    protected static boolean onMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
