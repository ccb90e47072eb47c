/*
 * Robolectric tests of the step record screen against the stub server. The first test seeds today
 * at 4200 steps, yesterday at 10500 and a goal of 6000, then sets app_audit so the home tab shows
 * the step dashboard. It clicks the dashboard, builds FeetRecordNewActivity from the intent that
 * click queued, checks the calendar's days and the ring, and drags the date thumb to yesterday.
 * The second test makes the record route fail, puts the route back in a finally, then logs out and
 * checks the login redirect. tearDown clears app_audit so the next test starts without it.
 */
package com.soldetec.business.userrecord.stepchart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldetec.business.app.account.manager.AccountManager;
import com.soldetec.business.login.view.activity.LoginActivity;
import com.soldetec.business.main.view.activity.MainActivity;
import com.soldetec.business.polling.PollingManager2;
import com.soldetec.business.polling.verifycode.VerifyCodeSwitch;
import com.soldetec.business.stepexchange.view.StepCalendarView;
import com.soldetec.business.userrecord.stepchart.bean.PositionBean;
import com.soldetec.business.userrecord.stepchart.view.DateRangeView;
import com.soldetec.business.userrecord.stepchart.view.StepChartView;
import com.soldetec.business.util.DensityUtils;
import com.soldetec.common.view.widget.CircleProgressBar;
import com.soldetec.testing.AppTestBase;
import com.soldetec.wanduoduo.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.util.List;

import stubserver.RecordRoutes;
import stubserver.State;
import stubserver.StubServer;

/**
 * The step dashboard of the home tab opens the step record, which shows the server's days
 * (newest first) and today's steps on the ring against the goal; dragging the date thumb to
 * yesterday shows yesterday's.
 */
public class FeetRecordNewActivityTest extends AppTestBase {

    @After
    public void tearDown() {
        server.state.settings.put("app_audit", false);
        PollingManager2.restart();
        // After polling is restarted with app_audit off, this waits up to 10 s until
        // VerifyCodeSwitch reads disabled, so the next test does not begin with it still on.
        waitFor(() -> !VerifyCodeSwitch.INSTANCE.isEnabled(), 10000);
    }

    @Test
    public void homeDashboardOpensRecordWithServerDaysAndTodayAgainstGoal() {
        State.User user = logInAsTargetUser();
        LocalDate today = LocalDate.now();
        RecordRoutes.setDaySteps(user, today, 4200);
        RecordRoutes.setDaySteps(user, today.minusDays(1), 10500);
        // The last argument, 6000, is the goal: it becomes the ring's maxValue and the divisor in
        // the progress text.
        RecordRoutes.setBody(user, 1, 170, 30, "60.0", "", 6000);
        // The review switch on: the home tab is the store tabs' step dashboard.
        server.state.settings.put("app_audit", true);
        // Polling is restarted after the setting changes, so the next poll runs with app_audit
        // true.
        PollingManager2.restart();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.findViewById(com.bubu.qingsong.R.id.dash_board_view) != null, 15000);
        main.findViewById(com.bubu.qingsong.R.id.dash_board_view).performClick();
        // Robolectric only records the started intent. The record screen is built from that same
        // intent below.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(FeetRecordNewActivity.class.getName(), next.getComponent().getClassName());

        FeetRecordNewActivity record = Robolectric.buildActivity(FeetRecordNewActivity.class, next).setup().get();
        StepCalendarView calendar = (StepCalendarView)
                ((ViewGroup) record.findViewById(R.id.fl_page_container)).getChildAt(0);
        // The days arrive from the server after setup, so the test waits for them before counting.
        // They are newest first: index 0 is today and index 1 is yesterday.
        waitFor(() -> !calendar.getDays().isEmpty(), 15000);
        assertEquals(30, calendar.getDays().size());
        assertEquals(today.toString(), calendar.getDays().get(0).getDate());
        assertEquals(10500, calendar.getDays().get(1).getStep());

        CircleProgressBar ring = record.findViewById(R.id.cpb_progress);
        assertEquals(4200, (int) ReflectionHelpers.getField(ring, "value"));
        assertEquals(6000, (int) ReflectionHelpers.getField(ring, "maxValue"));
        // 4200 of 6000 steps gives 70%.
        assertEquals("完成度70%/目标步数6000",
                ((TextView) record.findViewById(R.id.tv_step_progress)).getText().toString());

        // The chart draws the last 7 days; dragging the date thumb (on today's label) to
        // yesterday's selects yesterday. Each draw() stands for a frame of the screen.
        StepChartView chart = (StepChartView) calendar.getChildAt(0);
        DateRangeView range = (DateRangeView) calendar.getChildAt(1);
        draw(chart);
        draw(range);
        // These are read after the first draw, one position for each of the chart's 7 days. Index
        // 0 sits under today's label and index 1 under yesterday's.
        List<PositionBean> positions = ReflectionHelpers.getField(range, "positions");
        assertEquals(7, positions.size());
        // The touch height, 50 dp plus 12 dp converted to pixels, stays the same for down, move
        // and up.
        float thumbY = DensityUtils.dpToPx(50) + DensityUtils.dpToPx(12);
        float yesterdayX = positions.get(1).getxPosition();
        touch(range, MotionEvent.ACTION_DOWN, positions.get(0).getxPosition(), thumbY);
        touch(range, MotionEvent.ACTION_MOVE, yesterdayX, thumbY);
        draw(chart);
        draw(range);
        touch(range, MotionEvent.ACTION_UP, yesterdayX, thumbY);
        // One second of clock passes so the selection reaches the ring before it is checked.
        advance(1000);
        draw(chart);
        draw(range);
        assertEquals(10500, (int) ReflectionHelpers.getField(ring, "value"));
        // Yesterday's 10500 of 6000 gives 175%, so the percentage is not capped at 100.
        assertEquals("完成度175%/目标步数6000",
                ((TextView) record.findViewById(R.id.tv_step_progress)).getText().toString());
    }

    /** Rules: a record the server refuses leaves an empty notice; logged out, the record asks for a login (login_from 4). */
    @Test
    public void refusedRecordShowsNoticeAndLoggedOutAsksLogin() {
        logInAsTargetUser();
        // replaceRoute hands back the route it replaced. Every record request now gets code 1 with
        // message busy until the finally puts the kept route back, so later tests see the normal
        // route even if an assertion fails.
        StubServer.Route kept = server.replaceRoute("/syncstep/get_step_record",
                req -> "{\"code\":\"1\",\"message\":\"busy\"}");
        FeetRecordNewActivity record;
        StepCalendarView calendar;
        try {
            record = Robolectric.buildActivity(FeetRecordNewActivity.class).setup().get();
            calendar = (StepCalendarView) ((ViewGroup) record.findViewById(R.id.fl_page_container)).getChildAt(0);
            TextView notice = (TextView) calendar.getChildAt(calendar.getChildCount() - 1);
            waitFor(() -> notice.getVisibility() == View.VISIBLE, 15000);
            assertEquals("暂无步数记录", notice.getText().toString());
        } finally {
            server.replaceRoute("/syncstep/get_step_record", kept);
        }
        // A refused record leaves no days and an empty progress text.
        assertTrue(calendar.getDays().isEmpty());
        assertEquals("", ((TextView) record.findViewById(R.id.tv_step_progress)).getText().toString());

        AccountManager.getInstance(record).logout();
        // Logged out, starting the record goes to LoginActivity instead. getIntExtra defaults to
        // 0, so a missing login_from fails the check for 4.
        FeetRecordNewActivity.Companion.startActivity(record);
        Intent login = shadowOf(record).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(4, login.getIntExtra("login_from", 0));
    }

    private static void draw(View view) {
        // Bitmap.createBitmap throws on a zero width or height, so the view must already be laid
        // out.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // recycle returns the event to the pool once it is dispatched, so it is not kept
        // afterwards.
        event.recycle();
    }
}
