/*
 * Covers the body-info screen through the login redirect, the wheel pickers and BmiHelper, with
 * the stub server's per-user body record set and read through RecordRoutes. A logged-out start
 * goes to LoginActivity, then to PhoneLoginActivity with an SMS code the stub server accepts, and
 * ends by starting BodyInfoActivity. Logged-in tests reach the screen through openFromRouter. Each
 * row opens a dialog holding a LoopView; the selection plus the ur button saves, and the screen's
 * rows and BMI label are read again afterwards.
 */
package com.soldetec.business.userrecord.body.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bubu.qingsong.R;
import com.soldetec.business.app.account.manager.AccountManager;
import com.soldetec.business.app.device.DeviceParams;
import com.soldetec.business.login.view.activity.LoginActivity;
import com.soldetec.business.login.view.activity.PhoneLoginActivity;
import com.soldetec.business.userrecord.body.bmi.BmiHelper;
import com.soldetec.business.userrecord.body.view.BodyInfoLayout;
import com.soldetec.common.utils.AppRouter;
import com.soldetec.common.view.loopview.LoopView;
import com.soldetec.testing.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.RecordRoutes;
import stubserver.State;
import stubserver.StubServer;

/**
 * Body info opens after a login asked for with login_from 3 and from AppRouter; a height
 * picked on the wheel is saved to the server and the BMI row and BMI screen follow it.
 */
public class BodyInfoActivityTest extends AppTestBase {

    @Test
    public void loginFrom3OpensBodyInfoAfterPhoneLogin() {
        // Logging out first is what makes BodyInfoActivity.start go to LoginActivity with
        // login_from 3 instead of opening the screen.
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).logout();
        // The stub server accepts this code, the same one typed into et_vercode later.
        server.state.settings.put("sms_code", "5678");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        BodyInfoActivity.start(host);
        Intent login = shadowOf(host).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(3, login.getIntExtra("login_from", 0));

        LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        loginActivity.findViewById(com.soldetec.wanduoduo.R.id.tv_phone_login).performClick();
        Intent phone = shadowOf(loginActivity).getNextStartedActivity();
        PhoneLoginActivity phoneActivity = Robolectric.buildActivity(PhoneLoginActivity.class, phone).setup().get();
        // Each tap in the phone login is preceded by moving the scheduler clock forward 1.1 s.
        advance(1100);
        phoneActivity.findViewById(R.id.iv_agree).performClick();
        ((EditText) phoneActivity.findViewById(R.id.et_login_phone)).setText("13800003333");
        advance(1100);
        phoneActivity.findViewById(R.id.tv_login_phone_getvercode).performClick();
        View codeStep = phoneActivity.findViewById(R.id.rl_login_input_sms_code);
        // The code is typed only after rl_login_input_sms_code has become visible.
        waitFor(() -> codeStep.getVisibility() == View.VISIBLE, 15000);
        ((EditText) phoneActivity.findViewById(R.id.et_vercode)).setText("5678");
        advance(1100);
        phoneActivity.findViewById(R.id.tv_login_phone_btn).performClick();
        // The test waits for both the logged-in state and the phone screen finishing; the next
        // intent that screen started must then be BodyInfoActivity.
        waitFor(() -> DeviceParams.isLoggedIn() && phoneActivity.isFinishing(), 15000);

        Intent body = shadowOf(phoneActivity).getNextStartedActivity();
        assertEquals(BodyInfoActivity.class.getName(), body.getComponent().getClassName());
    }

    @Test
    public void heightPickedOnWheelIsSavedAndBmiFollows() {
        State.User user = logInAsTargetUser();
        // Record with sex 1, height 170, weight "60.0", BMI "20.8" and goal 8000; the save below
        // must keep every field other than height and BMI.
        RecordRoutes.setBody(user, 1, 170, 30, "60.0", "20.8", 8000);
        BodyInfoActivity screen = openFromRouter();
        BodyInfoLayout height = screen.findViewById(R.id.bp);
        BodyInfoLayout bmi = screen.findViewById(R.id.bo);
        waitFor(() -> "170cm".equals(height.getContent()), 15000);
        // Weight is shown in jin, twice the kg value: 60.0 kg gives 120斤.
        assertEquals("120斤", ((BodyInfoLayout) screen.findViewById(R.id.bs)).getContent());
        assertEquals("20.8", bmi.getContent());
        // 20.8 lies in the band from 18.5 up to, but not including, 24, as checked in
        // bmiBandsAndRounding.
        assertEquals("理想", ((TextView) bmi.findViewById(R.id.vf)).getText().toString());

        height.performClick();
        LoopView wheel = ShadowDialog.getLatestDialog().findViewById(R.id.lk);
        assertEquals("170cm", wheel.getSelectItemObj().getText());
        // Position 120 selects 150cm because the wheel's items start at 30cm, one per cm.
        wheel.setCurrentPosition(150 - 30); // the user turns the wheel to 150cm
        ShadowDialog.getLatestDialog().findViewById(R.id.ur).performClick();

        waitFor(() -> "保存成功".equals(toastText()), 15000);
        Map<String, Object> saved = RecordRoutes.bodyOf(user);
        assertEquals(150, saved.get("height"));
        // 60 / 1.5² = 26.67, which rounds to 26.7 at one place and falls in the band from 24 up to
        // 28.
        assertEquals("26.7", saved.get("bmi"));
        assertEquals("60.0", saved.get("weight"));
        assertEquals(8000, saved.get("goal"));
        assertEquals(1, saved.get("sex"));
        assertEquals("150cm", height.getContent());
        assertEquals("偏胖", ((TextView) bmi.findViewById(R.id.vf)).getText().toString());

        bmi.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        BmiActivity bmiScreen = Robolectric.buildActivity(BmiActivity.class, next).setup().get();
        assertEquals("26.7", ((TextView) bmiScreen.findViewById(R.id.u7)).getText().toString());
        TextView type = bmiScreen.findViewById(R.id.ve);
        assertEquals("偏胖", type.getText().toString());
        assertEquals(0xfffcaf35, type.getCurrentTextColor());
    }

    /** Rules: BMI bands at their edges, and the BMI of weight (kg) and height (cm), rounded to one place. */
    @Test
    public void bmiBandsAndRounding() {
        TextView label = new TextView(RuntimeEnvironment.getApplication());
        // Values on each side of the edges 18.5, 24 and 28; each edge value itself belongs to the
        // higher band.
        float[] values = {18.4f, 18.5f, 23.9f, 24f, 27.9f, 28f};
        String[] bands = {"偏瘦", "理想", "理想", "偏胖", "偏胖", "肥胖"};
        for (int i = 0; i < values.length; i++) {
            BmiHelper.applyBmiStyle(label, values[i], true);
            assertEquals(String.valueOf(values[i]), bands[i], label.getText().toString());
            assertEquals(BmiHelper.getBmiColor(values[i]), label.getCurrentTextColor());
        }
        // 60 / 1.7² = 20.76, which rounds to 20.8; a height of 0 gives 0 instead of a division
        // result.
        assertEquals(20.8f, BmiHelper.calculateBmi(60, 170), 0f);
        assertEquals(0f, BmiHelper.calculateBmi(60, 0), 0f);
    }

    /**
     * Rules: empty rows open the wheel on the code's defaults; weight shows in jin (twice the
     * server's kg) and is saved in kg; a refused save says so.
     */
    @Test
    public void pickerDefaultsWeightUnitsAndRefusedSave() {
        State.User user = logInAsTargetUser();
        // All zeros and empty strings leave every row empty, so each wheel opens on its default.
        RecordRoutes.setBody(user, 0, 0, 0, "", "", 0);
        BodyInfoActivity screen = openFromRouter();
        // The taps wait until bq has a click listener, so none lands on a row that has not been
        // wired yet.
        waitFor(() -> screen.findViewById(R.id.bq).hasOnClickListeners(), 15000);
        int[] rows = {R.id.bq, R.id.bn, R.id.bp, R.id.bs, R.id.br};
        String[] defaults = {"男", "20", "160cm", "50斤", "10000"};
        for (int i = 0; i < rows.length; i++) {
            assertEquals("", ((BodyInfoLayout) screen.findViewById(rows[i])).getContent());
            screen.findViewById(rows[i]).performClick();
            LoopView wheel = ShadowDialog.getLatestDialog().findViewById(R.id.lk);
            assertEquals(defaults[i], wheel.getSelectItemObj().getText());
            // ui is clicked on each wheel dialog before the next row's dialog opens; each read
            // uses getLatestDialog, which is the dialog just opened.
            ShadowDialog.getLatestDialog().findViewById(R.id.ui).performClick();
        }

        screen.findViewById(R.id.bs).performClick();
        LoopView wheel = ShadowDialog.getLatestDialog().findViewById(R.id.lk);
        // Position 101 is 121 jin on a wheel that starts at 20 jin; in kg this is 121 / 2 = 60.5,
        // stored as the string "60.5".
        wheel.setCurrentPosition(121 - 20); // 121 jin
        ShadowDialog.getLatestDialog().findViewById(R.id.ur).performClick();
        waitFor(() -> "60.5".equals(RecordRoutes.bodyOf(user).get("weight")), 15000);
        BodyInfoActivity again = openFromRouter();
        // A fresh screen shows 121斤 again, so the stored kg is turned back into jin when loaded.
        waitFor(() -> "121斤".equals(((BodyInfoLayout) again.findViewById(R.id.bs)).getContent()), 15000);

        // The replacement answers with code 1, yet the asserted toast is the network-error text
        // rather than the server's message; finally restores the route for the tests that follow.
        StubServer.Route kept = server.replaceRoute("/body_info/update_body_info",
                req -> "{\"code\":\"1\",\"message\":\"refused\"}");
        try {
            ShadowToast.reset();
            again.findViewById(R.id.x5).performClick();
            waitFor(() -> "网络异常，请稍后重试".equals(toastText()), 15000);
        } finally {
            server.replaceRoute("/body_info/update_body_info", kept);
        }
    }

    private static BodyInfoActivity openFromRouter() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // With a logged-in user, the router must start BodyInfoActivity directly, as asserted
        // below.
        AppRouter.openBodyInfoOrLogin(host);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(BodyInfoActivity.class.getName(), next.getComponent().getClassName());
        // The screen is built from the router's own intent, so any extras it carries reach
        // BodyInfoActivity.
        return Robolectric.buildActivity(BodyInfoActivity.class, next).setup().get();
    }
}
