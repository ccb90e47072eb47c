/*
 * Drives TaskClickHandler against the stub server's task list and checks the reward path end to
 * end. loadTasks fetches the home list through TaskCenterLoader, task picks one item by id, and
 * the click's callback stores the rewarded task id in the shared rewarded slot, which each test
 * polls. Coins and per-task values are read back from the stub server's user state to show that
 * the server side changed, and a repeated claim is checked to change nothing.
 */
package com.soldetec.business.taskcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.soldetec.business.mine.view.activity.SettingActivity;
import com.soldetec.business.taskcenter.bean.TaskCenterItemBean;
import com.soldetec.business.taskcenter.callback.TaskListCallback;
import com.soldetec.business.taskcenter.loader.TaskCenterLoader;
import com.soldetec.business.taskcenter.util.TaskClickHandler;
import com.soldetec.common.view.dialog.reward.RewardDialog;
import com.soldetec.testing.AppTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.State;

/**
 * A task of the server's list, clicked, is rewarded: the video task after its video, a done
 * task at once; the server adds the coins and the reward dialog opens. A claim the server
 * refuses (already claimed) adds nothing.
 */
public class TaskSubmitterTest extends AppTestBase {

    private SettingActivity activity;
    private State.User user;
    /**
     * One-slot holder written by the reward callback lambdas; it stays null until a reward is
     * reported, and the waits and the refusal check test exactly that.
     */
    private final String[] rewarded = new String[1];

    @Before
    public void loggedInTargetUser() {
        user = logInAsTargetUser();
        user.values.clear();
        // Every test starts with an empty WeChat id; doneTaskClaimedOnce sets a non-empty one
        // before loading, and the list then reports task 3 with status 1.
        user.wechatOpenId = "";
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ShadowDialog.reset();
    }

    @Test
    public void videoTaskRewardedAfterVideo() {
        TaskCenterItemBean video = task(loadTasks(), "8");
        assertEquals(0, video.getStatus());
        // The baseline is taken before the click, so the check is the +50 difference rather than
        // an absolute total.
        long coins = user.coins;

        TaskClickHandler.handleTaskClick(video, activity, (total, num, taskId) -> rewarded[0] = taskId);
        runUntil(() -> rewarded[0] != null, 30000);

        assertEquals("8", rewarded[0]);
        assertEquals(coins + 50, user.coins);
        assertEquals(1, user.values.get("money.task.8"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof RewardDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void doneTaskClaimedOnce() {
        user.wechatOpenId = "wx-open-tmoney";
        TaskCenterItemBean bind = task(loadTasks(), "3");
        assertEquals(1, bind.getStatus());
        long coins = user.coins;

        TaskClickHandler.handleTaskClick(bind, activity, (total, num, taskId) -> rewarded[0] = taskId);
        runUntil(() -> rewarded[0] != null, 15000);
        assertEquals(coins + 300, user.coins);
        assertTrue(ShadowDialog.getLatestDialog() instanceof RewardDialog);

        // The same (stale) item again: the server refuses, nothing is added.
        rewarded[0] = null;
        // Cleared so that the wait below only sees the toast of the second claim.
        ShadowToast.reset();
        TaskClickHandler.handleTaskClick(bind, activity, (total, num, taskId) -> rewarded[0] = taskId);
        runUntil(() -> ShadowToast.getLatestToast() != null, 15000);
        assertEquals("领取失败", toastText());
        assertNull(rewarded[0]);
        assertEquals(coins + 300, user.coins);
        // A fresh load reports status 2 for task 3, although the bean clicked twice still held
        // status 1.
        assertEquals(2, task(loadTasks(), "3").getStatus());
    }

    private static List<TaskCenterItemBean> loadTasks() {
        Object[] out = new Object[1];
        TaskCenterLoader.INSTANCE.loadHomeTasks(new TaskListCallback() {
            @Override
            public void onLoaded(List<TaskCenterItemBean> itemBeans) {
                out[0] = itemBeans;
            }

            @Override
            public void onFailure() {
                // A failure still fills the slot so the wait ends; the cast below then throws
                // ClassCastException and fails the test instead of letting it time out.
                out[0] = "failed";
            }
        });
        waitFor(() -> out[0] != null, 10000);
        @SuppressWarnings("unchecked")
        List<TaskCenterItemBean> tasks = (List<TaskCenterItemBean>) out[0];
        return tasks;
    }

    private static TaskCenterItemBean task(List<TaskCenterItemBean> tasks, String id) {
        // An id missing from the list throws AssertionError, so the test fails at the lookup.
        return tasks.stream().filter(t -> id.equals(t.getId())).findFirst().orElseThrow(AssertionError::new);
    }
}
