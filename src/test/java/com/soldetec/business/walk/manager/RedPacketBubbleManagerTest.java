package com.soldetec.business.walk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.bubu.qingsong.R;
import com.soldetec.business.main.view.activity.MainActivity;
import com.soldetec.business.walk.view.RedPacketBubbleView;
import com.soldetec.business.walk.view.dialog.CashRedPacketDialog;
import com.soldetec.business.walk.view.dialog.LuckRedPacketDialog;
import com.soldetec.common.view.dialog.reward.RewardDialog;
import com.soldetec.testing.AppTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import stubserver.State;
import stubserver.StubServer;

/**
 * The native walk tab's withdraw bubble, from the server's config, opens the lucky red
 * packet, then the cash red packet, whose open claims the coins (reward dialog, then the bubble
 * counts down to the next one); a claim the server refuses shows its message and adds nothing.
 * (The activity float, which lives on the store home, is in WalkPagerBasicTest.)
 */
public class RedPacketBubbleManagerTest extends AppTestBase {

    private State.User user;

    @Before
    public void loggedIn() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
        user = logInAsTargetUser();
        user.values.remove("walk");
        // The new-person red packet, which the walk tab pops first, is taken.
        user.values.put("money.fresh_status", 2);
        ShadowDialog.reset();
    }

    @Test
    public void bubbleWithdrawsThroughBothDialogs() {
        RedPacketBubbleView bubble = nativeWalkBubble();
        long before = user.coins;

        openBothPackets(bubble);
        waitFor(() -> user.coins == before + 100, 10000);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RewardDialog, 10000);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The config fetched again counts down to the next withdraw.
        TextView countdown = bubble.findViewById(R.id.vd);
        waitFor(() -> countdown.getVisibility() == View.VISIBLE, 10000);
        assertFalse(bubble.isClickable());
    }

    @Test
    public void refusedWithdrawShowsServerMessage() {
        RedPacketBubbleView bubble = nativeWalkBubble();
        long before = user.coins;
        StubServer.Route claim = server.replaceRoute("/bubble_redbag/bubble_redbag/get_withdraw_coin",
                req -> StubServer.fail("1", "今日奖励已领完"));
        try {
            openBothPackets(bubble);
            waitFor(() -> ShadowToast.getLatestToast() != null, 10000);
        } finally {
            server.replaceRoute("/bubble_redbag/bubble_redbag/get_withdraw_coin", claim);
        }
        assertEquals("今日奖励已领完", toastText());
        assertEquals(before, user.coins);
        assertFalse(ShadowDialog.getLatestDialog() instanceof RewardDialog);
    }

    /** The native walk tab, and its withdraw bubble once the server's config shows it. */
    private RedPacketBubbleView nativeWalkBubble() {
        MainActivity main = openNativeWalkTab();
        RedPacketBubbleView bubble = main.findViewById(R.id.oc);
        waitFor(() -> bubble.getVisibility() == View.VISIBLE, 15000);
        return bubble;
    }

    /** Taps the bubble, opens the lucky red packet, then the cash red packet it leads to. */
    private static void openBothPackets(RedPacketBubbleView bubble) {
        bubble.performClick();
        Dialog luck = ShadowDialog.getLatestDialog();
        assertTrue(luck instanceof LuckRedPacketDialog);
        luck.findViewById(com.soldetec.wanduoduo.R.id.iv_open).performClick();
        Dialog cash = ShadowDialog.getLatestDialog();
        assertTrue(cash instanceof CashRedPacketDialog);
        assertTrue(cash.isShowing());
        cash.findViewById(com.soldetec.wanduoduo.R.id.img_open).performClick();
    }
}
