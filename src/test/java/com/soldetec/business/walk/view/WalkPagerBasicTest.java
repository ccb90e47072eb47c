/*
 * Robolectric tests of the store home shown when app_audit is on. The first test wraps the stub
 * server's /syncstep/index route so the last stage asks for 4000 steps. It then checks the
 * dashboard's step text and needle, fires the refresh listener to load the task list and activity
 * float, and taps the float. The second test snapshots the listeners held by StepManager and
 * RewardBubbleManager, opens and destroys the home, and checks that none of the listeners it added
 * remain. managerListeners reads those private lists by reflection, and firstTab gives the first
 * tab's tag or null.
 */
package com.soldetec.business.walk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bubu.qingsong.R;
import com.soldetec.business.main.view.activity.MainActivity;
import com.soldetec.business.main.view.widget.DashboardView;
import com.soldetec.business.main.view.widget.TabItemView;
import com.soldetec.business.polling.PollingManager2;
import com.soldetec.business.walk.manager.RewardBubbleManager;
import com.soldetec.business.walk.manager.StepManager;
import com.soldetec.business.walk.view.dialog.LuckRedPacketDialog;
import com.soldetec.business.walk.view.widget.ActivityBubbleView;
import com.soldetec.testing.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import stubserver.State;
import stubserver.StubServer;
import stubserver.WalkRoutes;

/**
 * With the review switch on, the store home shows the server's
 * steps on its dashboard against the last stage's target; a pull to refresh brings the server's
 * home task list and its activity float, which, tapped, starts the withdraw red packet. Closed, the
 * home leaves none of its listeners with the step managers.
 */
public class WalkPagerBasicTest extends AppTestBase {

    @Test
    public void storeHomeShowsStepsAgainstStageTargetAndTaskList() throws Exception {
        State.User user = logInAsTargetUser();
        WalkRoutes.setSteps(WalkRoutes.walk(user), 3000);
        // The server's last stage asks for 4000 steps (not the dashboard's default 6000).
        StubServer.Route[] sync = new StubServer.Route[1];
        // The one-element array lets the lambda call the route it replaces, which is only known
        // once replaceRoute returns. The answer is the original one with the last stage's step set
        // to 4000.
        sync[0] = server.replaceRoute("/syncstep/index", req -> {
            @SuppressWarnings("unchecked")
            Map<String, Object> answer = (Map<String, Object>) sync[0].handle(req);
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> stages = (List<Map<String, Object>>) ((Map<String, Object>) answer.get("data")).get("step");
            stages.get(stages.size() - 1).put("step", 4000);
            return answer;
        });
        // The setting is made before MainActivity is built, and polling is restarted right after.
        // The wait below allows 15 s for the first tab to become the store home.
        server.state.settings.put("app_audit", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PollingManager2.restart();
        waitFor(() -> "tab_store_home".equals(firstTab(main)), 15000);

        TextView steps = main.findViewById(R.id.tv_step);
        waitFor(() -> "3000".equals(steps.getText().toString()), 15000);
        // 2.5 s of clock pass before outProgress is read.
        advance(2500);
        Field needle = DashboardView.class.getDeclaredField("outProgress");
        needle.setAccessible(true);
        // 3000 of 4000 steps: three quarters of the 220-degree arc.
        assertEquals(165, needle.getInt(main.findViewById(R.id.dash_board_view)));

        SwipeRefreshLayout refresh = main.findViewById(com.soldetec.wanduoduo.R.id.refreshLayout);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        RecyclerView tasks = main.findViewById(R.id.task_list);
        waitFor(() -> tasks.getAdapter().getItemCount() == 5, 15000);
        // The adapter count can be right before layout is done, so the test waits until row 0 has
        // a view holder.
        waitFor(() -> tasks.findViewHolderForAdapterPosition(0) != null, 5000);
        TextView title = tasks.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.y5);
        assertEquals("看视频领现金", title.getText().toString());

        // The same refresh brings the server's activity float; its jump type 56 starts the withdraw.
        ActivityBubbleView guide = main.findViewById(com.soldetec.wanduoduo.R.id.activity_bubble);
        waitFor(() -> guide.getVisibility() == View.VISIBLE, 10000);
        // The float's label is the second child of its first child.
        TextView text = (TextView) ((ViewGroup) guide.getChildAt(0)).getChildAt(1);
        assertEquals("提现红包", text.getText().toString());
        guide.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LuckRedPacketDialog);
    }

    @Test
    public void closedHomeLeavesNothingInTheStepManagers() throws Exception {
        logIn();
        server.state.settings.put("app_audit", true);
        // The snapshot is taken before the home opens, so only listeners the home adds are
        // counted.
        List<Object> before = managerListeners();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        PollingManager2.restart();
        waitFor(() -> "tab_store_home".equals(firstTab(main.get())) && main.get().findViewById(R.id.tv_step) != null, 15000);
        List<Object> added = managerListeners();
        // What remains after removing the earlier listeners was added by the home, and there must
        // be at least one.
        added.removeAll(before);
        assertTrue(added.size() > 0);

        main.pause().stop().destroy();
        // Once destroyed, the home must have taken every one of its listeners back out of both
        // managers.
        assertTrue(Collections.disjoint(managerListeners(), added));
    }

    /** The walk page and step card listeners StepManager and RewardBubbleManager hold. */
    private static List<Object> managerListeners() throws Exception {
        // This is a new list, so removeAll in the test leaves the managers' own lists untouched.
        List<Object> all = new ArrayList<>();
        Field bubbles = StepManager.class.getDeclaredField("bubbleListeners");
        bubbles.setAccessible(true);
        all.addAll((List<?>) bubbles.get(StepManager.getInstance()));
        Field stages = RewardBubbleManager.class.getDeclaredField("listeners");
        stages.setAccessible(true);
        all.addAll((List<?>) stages.get(RewardBubbleManager.getInstance()));
        return all;
    }

    private static String firstTab(MainActivity main) {
        ViewGroup row = main.findViewById(R.id.rw);
        // An empty tab row gives null, which the waits compare as not yet the store home instead
        // of throwing.
        return row.getChildCount() == 0 ? null : ((TabItemView) row.getChildAt(0)).getTabTag();
    }
}
