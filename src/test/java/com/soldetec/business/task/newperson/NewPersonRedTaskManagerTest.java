package com.soldetec.business.task.newperson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.soldetec.business.cash.dialog.CashDialog;
import com.soldetec.business.common.globalprefs.GlobalPrefs;
import com.soldetec.business.main.view.activity.MainActivity;
import com.soldetec.business.task.newperson.dialog.CashRedPacketDialog;
import com.soldetec.business.task.newperson.dialog.NewPersonRedPacketDialog;
import com.soldetec.testing.AppTestBase;
import com.soldetec.wanduoduo.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubserver.State;

/**
 * On the home page of a new user (guest tabs: the native walk page) HomeDialogHelper opens
 * the new-person red packet; opening it (its countdown) claims the packet on the server, doubling after the
 * reward video doubles it there, and going on opens the withdraw sheet. A packet already claimed
 * is not offered again, and the device stops counting as a new user.
 */
public class NewPersonRedTaskManagerTest extends AppTestBase {

    private State.User user;

    @Before
    public void newUserOnTheWalkHome() {
        user = logInAsTargetUser();
        user.values.clear();
        user.cashCents = 0;
        useGuestTabs();
        GlobalPrefs.putBoolean("key_is_new_user", true);
        ShadowDialog.reset();
    }

    @Test
    public void packetOpensDoublesAndGoesOnToTheWithdrawSheet() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The packet opens itself when its countdown runs out.
        runUntil(() -> latest() instanceof NewPersonRedPacketDialog, 20000);
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof CashRedPacketDialog && !d.isShowing()));
        assertEquals(2, user.values.get("money.fresh_status"));
        assertEquals(50, user.cashCents);

        NewPersonRedPacketDialog packet = (NewPersonRedPacketDialog) latest();
        // The button's label is styled as the theme's text views are.
        TextView label = packet.findViewById(R.id.tv_bt);
        assertEquals(new TextView(packet.getContext()).getTextSize(), label.getTextSize(), 0f);
        packet.findViewById(R.id.ll_bt).performClick();
        runUntil(() -> packet.getStage() == 3, 40000);
        assertEquals(3, user.values.get("money.fresh_status"));
        assertEquals(100, user.cashCents);
        assertTrue(packet.isShowing());

        packet.findViewById(R.id.ll_bt).performClick();
        runUntil(() -> latest() instanceof CashDialog, 10000);
        assertFalse(packet.isShowing());
        assertTrue(latest().isShowing());
    }

    @Test
    public void claimedPacketIsNotOfferedAgain() {
        user.values.put("money.fresh_status", 3);
        Robolectric.buildActivity(MainActivity.class).setup();
        runUntil(() -> !NewUserStore.INSTANCE.isNewUser(), 20000);
        advance(5000);
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof CashRedPacketDialog));
        assertEquals(0, user.cashCents);
    }

    private static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }
}
