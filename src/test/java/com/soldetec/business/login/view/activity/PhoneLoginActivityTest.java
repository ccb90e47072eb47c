/*
 * Drives PhoneLoginActivity through its two steps against the test server: agreeing, typing a
 * number and requesting the SMS until the code-entry view shows, then typing a code and tapping
 * login. The server's "sms_code" setting fixes which code it accepts, so one test passes the
 * matching code and the other a different one. Results are checked through AccountManager,
 * DeviceParams, the server's user record and the EventNotifier events the observer records. setUp
 * and tearDown pair the observer and the setting so that neither outlives a test.
 */
package com.soldetec.business.login.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.bubu.qingsong.R;
import com.soldetec.business.app.account.manager.AccountManager;
import com.soldetec.business.app.core.EventNotifier;
import com.soldetec.business.app.device.DeviceParams;
import com.soldetec.business.app.event.ActionEvent;
import com.soldetec.testing.AppTestBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.Observer;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.State;

/**
 * Phone login sends the SMS, logs in with the server's code and stores the account (event
 * 2); a wrong code shows the server's message and stores nothing.
 */
public class PhoneLoginActivityTest extends AppTestBase {

    /**
     * Event types in arrival order; copy-on-write so the observer can add while waitFor reads.
     */
    private final List<Integer> events = new CopyOnWriteArrayList<>();
    private final Observer observer = (o, arg) -> events.add(((ActionEvent) arg).getType());

    @Before
    public void setUp() {
        EventNotifier.getInstance().addObserver(observer);
        // Only this code logs in: "5678" in smsLoginStoresAccount matches, "0000" in
        // wrongCodeShowsServerMessage does not.
        server.state.settings.put("sms_code", "5678");
        // The account manager lives on between the methods of a class: start each logged out.
        AccountManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).logout();
    }

    @After
    public void tearDown() {
        // Without this a later test's observer list would still hold this one, adding to a list
        // nobody reads.
        EventNotifier.getInstance().deleteObserver(observer);
        server.state.settings.remove("sms_code");
    }

    @Test
    public void smsLoginStoresAccount() {
        PhoneLoginActivity activity = codeStep("13800001234");
        enterCodeAndLogin(activity, "5678");
        waitFor(DeviceParams::isLoggedIn, 15000);

        AccountManager accounts = AccountManager.getInstance(activity);
        // The server keyed the new user by the number typed in codeStep.
        State.User user = server.state.find(u -> "13800001234".equals(u.mobile));
        assertNotNull(user);
        assertEquals(user.token, accounts.getLoginToken());
        assertEquals("13800001234", accounts.getMobile());
        // Platform 1 here, where the WeChat logins in this package expect 2.
        assertEquals(1, accounts.getCurPlatform());
        waitFor(() -> events.contains(2), 5000);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongCodeShowsServerMessage() {
        PhoneLoginActivity activity = codeStep("13800005678");
        enterCodeAndLogin(activity, "0000");
        // The toast must carry the server's own wording, so the test waits on the text itself
        // rather than on a local string.
        waitFor(() -> "验证码错误，请重新输入".equals(toastText()), 15000);
        assertFalse(DeviceParams.isLoggedIn());
        assertFalse(activity.isFinishing());
        // The wrong code is wiped so the user can type again.
        assertEquals("", ((EditText) activity.findViewById(R.id.et_vercode)).getText().toString());
    }

    /** Agrees, types the number and asks for the code, up to the code step. */
    private static PhoneLoginActivity codeStep(String phone) {
        PhoneLoginActivity activity = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        // Moves the clock 1.1 s before each tap so the work the previous step posted has run.
        advance(1100);
        activity.findViewById(R.id.iv_agree).performClick();
        ((EditText) activity.findViewById(R.id.et_login_phone)).setText(phone);
        advance(1100);
        activity.findViewById(R.id.tv_login_phone_getvercode).performClick();
        View codeStep = activity.findViewById(R.id.rl_login_input_sms_code);
        // The code view appears only once the SMS request has been answered, hence the wait.
        waitFor(() -> codeStep.getVisibility() == View.VISIBLE, 15000);
        return activity;
    }

    private static void enterCodeAndLogin(PhoneLoginActivity activity, String code) {
        ((EditText) activity.findViewById(R.id.et_vercode)).setText(code);
        View login = activity.findViewById(R.id.tv_login_phone_btn);
        // The button must be enabled by the typed code before the tap is worth making.
        assertTrue(login.isEnabled());
        advance(1100);
        login.performClick();
    }
}
