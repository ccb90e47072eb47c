package com.soldetec.business.task.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.soldetec.business.mine.view.activity.SettingActivity;
import com.soldetec.testing.AppTestBase;
import com.soldetec.wanduoduo.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalDate;

import stubserver.State;

/**
 * The daily sign-in dialog claims today's reward after the video: the server counts the day
 * and pays the cash, the result dialog shows the amount and then the streak's days; a second
 * sign-in the same day is refused in the dialog, and a server refusal closes it with no reward.
 */
public class SignManagerTest extends AppTestBase {

    private SettingActivity activity;
    private State.User user;

    @Before
    public void loggedInTargetUser() {
        user = logInAsTargetUser();
        user.values.clear();
        user.cashCents = 0;
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void signInOnceADay() {
        Fragment tips = openSignDialog(null);
        tips.getView().findViewById(R.id.tv_get_reward).performClick();
        runUntil(() -> fragments().findFragmentByTag("SignGetRewardResultDialog") != null, 30000);

        assertEquals(1, user.values.get("money.sign_days"));
        assertEquals(30, user.cashCents);
        Fragment result = fragments().findFragmentByTag("SignGetRewardResultDialog");
        assertEquals("0.3", ((TextView) result.getView().findViewById(R.id.tv_sign_reward)).getText().toString());
        // Closing the result shows the streak: the next day's reward and the seventh day's.
        result.getView().findViewById(R.id.fl_sign_result).performClick();
        runUntil(() -> progressView() != null, 15000);
        assertEquals("第2天", ((TextView) progressView().findViewById(R.id.tv_sign_progress_day_1)).getText().toString());
        assertEquals("连续签到7天得20.00元", ((TextView) progressView().findViewById(R.id.tv_sign_title)).getText().toString());

        Fragment again = openSignDialog(tips);
        again.getView().findViewById(R.id.tv_get_reward).performClick();
        advance(20000);
        assertEquals("已签到", toastText());
        assertEquals(1, user.values.get("money.sign_days"));
        assertEquals(30, user.cashCents);
    }

    @Test
    public void serverRefusalClosesWithoutReward() {
        Fragment tips = openSignDialog(null);
        // Signed meanwhile elsewhere: the server refuses the claim.
        user.values.put("money.sign_last", LocalDate.now().toString());
        tips.getView().findViewById(R.id.tv_get_reward).performClick();
        runUntil(() -> !tips.isAdded(), 30000);

        assertEquals("今日已签到", toastText());
        assertNull(fragments().findFragmentByTag("SignGetRewardResultDialog"));
        assertNull(user.values.get("money.sign_days"));
        assertEquals(0, user.cashCents);
    }

    private Fragment openSignDialog(Fragment previous) {
        SignManager.INSTANCE.showSignDialog(activity, false, true);
        runUntil(() -> {
            Fragment f = fragments().findFragmentByTag("SignTipsDialog");
            return f != null && f != previous && f.getView() != null;
        }, 15000);
        return fragments().findFragmentByTag("SignTipsDialog");
    }

    private View progressView() {
        Fragment progress = fragments().findFragmentByTag("SignRewardProgressDialog");
        return progress == null ? null : progress.getView();
    }

    private FragmentManager fragments() {
        return activity.getSupportFragmentManager();
    }
}
