/*
 * Opens the step exchange screen through its own start() and checks how it exchanges steps and
 * coupons against the stub server. openWith gives the logged-in user a walk record with a set
 * number of waiting steps. It then takes the Intent that start() fired on the Robolectric
 * application and builds it into a live activity. Tests click the exchange button (R.id.xc) or
 * coupon rows and poll with until(), which runs the main looper's clock so the video and timers
 * progress. They then compare the screen's texts with the walk and user records. The fields user,
 * walk and screen are set only by openWith, so button() and text() work only after it.
 */
package com.soldetec.business.stepexchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bubu.qingsong.R;
import com.soldetec.business.common.balance.BalanceManager;
import com.soldetec.business.common.view.dialog.NoBgLoadingDialog;
import com.soldetec.business.stepexchange.view.ExchangeSuccessDialog;
import com.soldetec.business.stepexchange.view.StepLimitDialog;
import com.soldetec.testing.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.State;
import stubserver.WalkRoutes;

/**
 * The step exchange screen, opened as the home page opens it, turns today's waiting steps
 * into energy (coins) after a reward video, and exchanges reached coupons. Rule: at most
 * single_max_step steps go per exchange (the limit dialog says so), and a cooldown follows.
 */
public class StepExchangeRewardActivityTest extends AppTestBase {

    private State.User user;
    private WalkRoutes.Walk walk;
    private StepExchangeRewardActivity screen;

    private void openWith(int steps) {
        user = logInAsTargetUser();
        // Drops any stored walk value before WalkRoutes.walk fetches one, so each test's walk
        // starts from the steps set below.
        user.values.remove("walk");
        walk = WalkRoutes.walk(user);
        WalkRoutes.setSteps(walk, steps);
        Application app = RuntimeEnvironment.getApplication();
        StepExchangeRewardActivity.start(app);
        // start() only sends an Intent; Robolectric records it instead of creating the activity,
        // so the test builds it and runs setup() for create, start and resume.
        Intent started = shadowOf(app).getNextStartedActivity();
        screen = Robolectric.buildActivity(StepExchangeRewardActivity.class, started).setup().get();
        // The button turning clickable is the sign that the screen has loaded its step data.
        waitFor(() -> button().isClickable(), 10000);
    }

    @Test
    public void waitingStepsBecomeEnergy() {
        openWith(2000);
        long before = user.coins;
        assertEquals("0", text(R.id.zt));

        button().performClick();
        until(() -> walk.claimedStep == 2000);
        // 2000 steps add 20 coins, at 100 steps per coin, as the test computes it.
        assertEquals(before + 2000 / 100, user.coins);
        until(() -> "2000".equals(text(R.id.zt)));
        // BalanceManager's cached balance must catch up with the coins the server now holds.
        until(() -> BalanceManager.getInstance().getBalance() == user.coins);
        assertFalse(button().isClickable());
    }

    @Test
    public void moreThanSingleMaxShowsLimitThenCooldown() {
        openWith(5000);
        button().performClick();
        // Of 5000 waiting steps only 3000 are claimed, the stub's per-exchange cap, which the
        // limit dialog's text names.
        until(() -> walk.claimedStep == 3000);
        until(() -> shown(StepLimitDialog.class) != null);
        assertEquals("每次最多兑换3000步", ((TextView) shown(StepLimitDialog.class).findViewById(R.id.a00)).getText().toString());
        // After the capped exchange the button shows its cooldown text and stays unclickable.
        until(() -> text(R.id.xc).endsWith("后可兑换"));
        assertFalse(button().isClickable());
    }

    /**
     * The coupon grid: a coupon whose steps are reached is exchanged on the server and the row
     * turns exchanged with the coupon dialog; one not reached only says so.
     */
    @Test
    public void reachedCouponExchangesAndUnreachedOneSaysSo() {
        // With 6500 steps the first coupon (3000 steps) is reached, while the one at position 2 is
        // not.
        openWith(6500);
        RecyclerView grid = screen.findViewById(R.id.rv_step_red_packet);
        // Waits until the third row has a view holder, so rows 0 to 2 can all be looked up below.
        until(() -> grid.findViewHolderForAdapterPosition(2) != null);
        View first = grid.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("3000步", ((TextView) first.findViewById(R.id.zg)).getText().toString());

        first.performClick();
        until(() -> shown(ExchangeSuccessDialog.class) != null);
        assertNull("no loading dialog covers the coupon", shown(NoBgLoadingDialog.class));
        assertEquals(Map.of("1", true), walk.couponsTaken);
        assertEquals(View.VISIBLE, first.findViewById(R.id.gx).getVisibility());
        // An exchanged row shows the R.id.gx view and dims to half alpha.
        assertEquals(0.5f, first.getAlpha(), 0f);

        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("步数还未达到，继续走走吧", toastText());
        // settle gives any server call from the click time to land, so the unchanged map proves no
        // exchange was made.
        settle();
        assertEquals(Map.of("1", true), walk.couponsTaken);
    }

    /**
     * Returns the first dialog of the type that is still showing, or null; ShadowDialog's list
     * also keeps dismissed dialogs, hence the isShowing check.
     */
    private static Dialog shown(Class<? extends Dialog> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && type.isInstance(dialog)) {
                return dialog;
            }
        }
        return null;
    }

    private TextView button() {
        return screen.findViewById(R.id.xc);
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Lets the main looper's clock run (the reward video plays for a while) until the condition holds. */
    private static void until(BooleanSupplier condition) {
        // At most 120 rounds of 500 ms of looper time, which is 60 s of simulated time. A 20 ms
        // real sleep follows each round so work on other threads can finish.
        for (int i = 0; i < 120 && !condition.getAsBoolean(); i++) {
            advance(500);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // Checks the condition once more, so a timeout fails with this message rather than passing
        // silently.
        assertTrue("condition not met", condition.getAsBoolean());
    }
}
