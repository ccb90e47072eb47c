/*
 * Logs in the target user and clears that account's stored values, Alipay id and cash so each run
 * starts as a newcomer, then drives RechargeManager from SettingActivity. Each dialog is reached
 * through ShadowDialog.getLatestDialog, and runUntil waits until the next expected dialog type is
 * on top. Results are checked both in the dialog's text and in the account record the server
 * keeps, read directly from State.User.
 */
package com.soldetec.business.cash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.soldetec.business.cash.bean.RechargeItemBean;
import com.soldetec.business.mine.view.activity.SettingActivity;
import com.soldetec.business.takecash.dialog.WithdrawChannelDialog;
import com.soldetec.business.takecash.dialog.WithdrawSuccessDialog;
import com.soldetec.testing.AppTestBase;
import com.soldetec.wanduoduo.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import stubserver.State;

/**
 * The withdraw sheet lists the server's amounts; acting on the one-time "6" amount plays
 * the reward video, opens the channel dialog, and the Alipay withdrawal (authorisation, binding,
 * order) pays it out: the server's order is placed and the success dialog shows the amount.
 */
public class RechargeManagerTest extends AppTestBase {

    private SettingActivity activity;
    /**
     * The server's record for the logged-in account; the assertions read fields that the app's
     * requests change.
     */
    private State.User user;

    @Before
    public void loggedInTargetUser() {
        user = logInAsTargetUser();
        user.values.clear();
        user.alipayUserId = "";
        user.cashCents = 0;
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Cleared so getLatestDialog sees only dialogs this test opens.
        ShadowDialog.reset();
    }

    @Test
    public void newcomerAmountWithdrawnToAlipay() {
        List<RechargeItemBean> items = loadItems();
        assertEquals("6", items.get(0).getSource());
        // Cash was set to 0 in setUp, which is why the "5" entry must be absent.
        assertTrue("an empty balance is left out", items.stream().noneMatch(i -> "5".equals(i.getSource())));

        RechargeManager.INSTANCE.showRedPacketEntryDialog(activity);
        advance(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_recharge_item).performClick();
        runUntil(() -> ShadowDialog.getLatestDialog() instanceof WithdrawChannelDialog, 30000);

        Dialog channel = ShadowDialog.getLatestDialog();
        channel.findViewById(R.id.cl_alipay).performClick();
        channel.findViewById(R.id.tv_go_on).performClick();
        runUntil(() -> ShadowDialog.getLatestDialog() instanceof WithdrawSuccessDialog, 30000);

        Dialog success = ShadowDialog.getLatestDialog();
        assertTrue(success.isShowing());
        // "0.30" is the 30 cents of the order checked below.
        assertEquals("0.30", ((TextView) success.findViewById(R.id.tv_money)).getText().toString());
        assertFalse(user.alipayUserId.isEmpty());
        List<Map<String, Object>> orders = orders();
        assertEquals(1, orders.size());
        assertEquals("1", orders.get(0).get("type"));
        assertEquals(30, orders.get(0).get("cents"));
        assertEquals(Boolean.TRUE, user.values.get("money.item6_used"));
        // The list is reloaded after the payout: the one-time amount is gone.
        runUntil(() -> RechargeManager.INSTANCE.getRechargeItems().getValue().stream().noneMatch(i -> "6".equals(i.getSource())), 10000);
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> orders() {
        return (List<Map<String, Object>>) user.values.get("money.orders");
    }

    @SuppressWarnings("unchecked")
    private static List<RechargeItemBean> loadItems() {
        Object[] out = new Object[1];
        // Calls the suspend function from Java by passing a Continuation: it either returns its
        // value directly or returns COROUTINE_SUSPENDED and delivers the value later through
        // resumeWith.
        Object direct = RechargeManager.INSTANCE.getRechargeItem(new Continuation<Object>() {
            @Override
            public CoroutineContext getContext() {
                return EmptyCoroutineContext.INSTANCE;
            }

            @Override
            public void resumeWith(Object result) {
                // This may run on another thread; out[0] is polled by waitFor below.
                out[0] = result;
            }
        });
        if (direct != kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            out[0] = direct;
        }
        waitFor(() -> out[0] != null, 10000);
        kotlin.Triple<Boolean, String, List<RechargeItemBean>> result = (kotlin.Triple<Boolean, String, List<RechargeItemBean>>) out[0];
        // The first element of the triple must be true before the list in the third is used.
        assertTrue(result.getFirst());
        return result.getThird();
    }
}
