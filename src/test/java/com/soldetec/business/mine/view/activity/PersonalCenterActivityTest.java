/*
 * Drives the personal center through real activities under Robolectric. Each test logs in through
 * the base class helpers, either phoneLogin or logInAsTargetUser. fromSettings then builds
 * SettingActivity, taps its personal-info row and builds PersonalCenterActivity from the intent
 * that tap started. Each test then checks views, toasts and the next started activity. setUp
 * clears the account and ClickUtil's static last-tap time before each test, because a tap that
 * comes too soon after another is dropped. For the same reason, taps that follow an earlier tap
 * are preceded by an advance(1100). The share test takes another path: MainActivity and
 * TaskClickHandler open the invite dialog fragment.
 */
package com.soldetec.business.mine.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bubu.qingsong.R;
import com.soldetec.business.app.account.manager.AccountManager;
import com.soldetec.business.login.view.activity.PhoneLoginActivity;
import com.soldetec.business.main.view.activity.MainActivity;
import com.soldetec.business.taskcenter.bean.TaskCenterItemBean;
import com.soldetec.business.taskcenter.util.TaskClickHandler;
import com.soldetec.business.app.device.DeviceParams;
import com.soldetec.business.util.DensityUtils;
import com.soldetec.testing.AppTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import stubserver.State;

/**
 * Settings' personal-info row opens the personal center with the account's name, invite code
 * and bind rows (phone bound, WeChat not); binding WeChat stops at "not installed"; a visitor's
 * phone row opens the phone screen in bind mode, and a logged-out user gets no personal center.
 * The share task opens the invite sheet with its QR code, whose WeChat share stops at "not
 * installed".
 */
public class PersonalCenterActivityTest extends AppTestBase {

    @Before
    public void setUp() throws Exception {
        // The account manager and the tap guard live on between the methods of a class (the
        // guard's last tap time is on the previous test's clock): start each logged out, untapped.
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).logout();
        // A null target works for setLong only because the field is static. Renaming the field in
        // ClickUtil makes getDeclaredField throw NoSuchFieldException, so every test in the class
        // fails in setUp.
        java.lang.reflect.Field lastTap = com.soldetec.lib.common.util.ClickUtil.class.getDeclaredField("lastClickTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, 0L);
    }

    @Test
    public void settingsOpenPersonalCenterWithBindRows() {
        Application app = RuntimeEnvironment.getApplication();
        phoneLogin("13900003333");
        // phoneLogin has already gone through the server, so its user record can be looked up by
        // the same mobile number. That record gives the nickname the screen must show.
        State.User user = server.state.find(u -> "13900003333".equals(u.mobile));

        PersonalCenterActivity center = fromSettings();
        assertEquals(user.nickname, text(center, R.id.wu));
        assertEquals(AccountManager.getInstance(app).getInviteCode(), text(center, R.id.wt));
        // Without this check, the equality above would also pass when the account manager and the
        // screen are both empty.
        assertFalse(text(center, R.id.wt).isEmpty());
        assertEquals(View.VISIBLE, center.findViewById(R.id.p9).getVisibility());
        assertEquals(View.VISIBLE, center.findViewById(R.id.p_).getVisibility());
        // For a phone login this row shows R.string.dp. For the visitor in the next test it shows
        // R.string.g_, the same string the unbound WeChat row shows at zm. So this text is what
        // tells a bound phone apart.
        assertEquals(app.getString(R.string.dp), text(center, R.id.wv));
        assertEquals(View.GONE, center.findViewById(R.id.gu).getVisibility());
        assertEquals(app.getString(R.string.g_), text(center, R.id.zm));
        assertEquals(View.VISIBLE, center.findViewById(R.id.gv).getVisibility());

        // The bound phone row does nothing; the WeChat row asks WeChat, which is not installed.
        center.findViewById(R.id.p9).performClick();
        // getNextStartedActivity returns null when nothing was started, so tapping the bound phone
        // row launched no screen.
        assertNull(shadowOf(center).getNextStartedActivity());
        // This moves the clock past the guard after the phone row tap, so the WeChat row tap is
        // accepted.
        advance(1100);
        center.findViewById(R.id.p_).performClick();
        // Lets the posted toast reach the shadow before toastText reads it.
        advance(100);
        assertEquals(app.getString(R.string.j5), toastText());
        // The failed bind leaves the WeChat row's text unchanged.
        assertEquals(app.getString(R.string.g_), text(center, R.id.zm));
    }

    @Test
    public void visitorBindsPhoneAndLoggedOutGetsNoPersonalCenter() {
        Application app = RuntimeEnvironment.getApplication();
        // The account from logInAsTargetUser is the visitor the test name refers to. Its phone row
        // text is R.string.g_, not R.string.dp.
        logInAsTargetUser();
        PersonalCenterActivity center = fromSettings();
        assertEquals(app.getString(R.string.g_), text(center, R.id.wv));
        advance(1100);
        center.findViewById(R.id.p9).performClick();
        Intent bind = shadowOf(center).getNextStartedActivity();
        assertEquals(PhoneLoginActivity.class.getName(), bind.getComponent().getClassName());
        // The default of 0 makes a missing login_from extra fail the check rather than pass it.
        assertEquals(6, bind.getIntExtra("login_from", 0));

        AccountManager.getInstance(app).logout();
        // The still-open center serves as the context. With no logged-in account, start launches
        // nothing.
        PersonalCenterActivity.start(center);
        assertNull(shadowOf(center).getNextStartedActivity());
    }

    @Test
    public void shareTaskShowsQrCodeAndSharesToWeChat() {
        Application app = RuntimeEnvironment.getApplication();
        State.User user = logInAsTargetUser();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        advance(500);
        // Only id and status are set on the bean. Because MainActivity is passed as the host, the
        // sheet is looked up in its fragment manager.
        TaskCenterItemBean share = new TaskCenterItemBean();
        share.setId("11");
        share.setStatus(0);
        TaskClickHandler.handleTaskClick(share, main, null);
        // Gives the sheet time to show and the QR image time to be built before the checks.
        advance(500);

        DialogFragment sheet = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("invite_share_dialog");
        assertNotNull(sheet);
        assertTrue(sheet.getDialog().isShowing());
        View view = sheet.getView();
        // The sheet's views come from the second R class, not com.bubu.qingsong.R.
        assertEquals(user.nickname, ((TextView) view.findViewById(com.soldetec.wanduoduo.R.id.tv_name)).getText().toString());
        // A length above zero means the QR image file was written, not merely created.
        assertTrue(new File(app.getFilesDir(), "qrcode.png").length() > 0);
        Bitmap qr = ((BitmapDrawable) ((ImageView) view.findViewById(com.soldetec.wanduoduo.R.id.iv_share_qrcode)).getDrawable()).getBitmap();
        // The bitmap is built at 70dp converted to pixels, the size the sheet displays it at.
        assertEquals(DensityUtils.dpToPx(70), qr.getWidth());

        view.findViewById(com.soldetec.wanduoduo.R.id.tv_share_btn).performClick();
        // The share's toast is awaited with waitFor, up to 5000 ms, rather than a fixed advance.
        // The sheet stays open after the share fails.
        waitFor(() -> app.getString(R.string.j5).equals(toastText()), 5000);
        assertTrue(sheet.getDialog().isShowing());
    }

    /** Settings (logged in) -> personal-info row -> the started personal center. */
    private static PersonalCenterActivity fromSettings() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Lets the row tap pass the tap guard.
        advance(1100);
        settings.findViewById(R.id.rl_personal_info).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(PersonalCenterActivity.class.getName(), next.getComponent().getClassName());
        // Building the center from the started intent hands it exactly the extras the settings
        // screen put there.
        PersonalCenterActivity center = Robolectric.buildActivity(PersonalCenterActivity.class, next).setup().get();
        // Lets work posted during setup run before the test reads any views.
        advance(100);
        return center;
    }

    private static String text(PersonalCenterActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
