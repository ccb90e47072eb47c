package com.soldetec.business.task.cashpacket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.soldetec.business.main.view.activity.MainActivity;
import com.soldetec.business.takecash.dialog.WithdrawChannelDialog;
import com.soldetec.business.takecash.dialog.WithdrawSuccessDialog;
import com.soldetec.business.task.cashpacket.dialog.CashWithdrawDialog;
import com.soldetec.business.task.cashpacket.dialog.CountdownCashDialog;
import com.soldetec.business.task.cashpacket.dialog.DoubleRedPacketDialog;
import com.soldetec.business.task.cashpacket.dialog.LuckyDrawDialog;
import com.soldetec.testing.AppTestBase;
import com.soldetec.wanduoduo.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubserver.State;

/**
 * The home page's floating packet (ScreenMovePage's move view) follows the server's round:
 * in a round the countdown packet claims one video's cash after the reward video, and its double
 * claims it again; at the end of the round the lucky draw spins to the server's award, which is
 * then withdrawn (WeChat) as a server order; a lost draw offers no withdrawal.
 */
public class HomeVideoCashTaskManagerTest extends AppTestBase {

    private State.User user;
    private MainActivity main;

    @Before
    public void homeOfAnOldUser() {
        user = logInAsTargetUser();
        user.values.clear();
        user.values.put("money.fresh_status", 3);
        user.values.put("money.item6_used", true);
        user.cashCents = 0;
        server.state.settings.remove("money.wheel_award");
        useGuestTabs();
        ShadowDialog.reset();
    }

    @Test
    public void countdownPacketClaimsAndDoubles() {
        openHome(1);
        main.findViewById(R.id.move_view).performClick();
        CountdownCashDialog countdown = runUntilShown(CountdownCashDialog.class, null, 10000);
        assertEquals("0/5", text(countdown, R.id.tv_pro));

        // The countdown claims by itself: reward video, then the round's cash.
        DoubleRedPacketDialog claimed = runUntilShown(DoubleRedPacketDialog.class, null, 40000);
        assertEquals(1, user.values.get("money.pkt_times"));
        assertEquals(30, user.cashCents);
        assertEquals("0.30", text(claimed, R.id.tv_money));

        claimed.findViewById(R.id.tv_btn_get).performClick();
        DoubleRedPacketDialog doubled = runUntilShown(DoubleRedPacketDialog.class, claimed, 40000);
        assertNotSame(claimed, doubled);
        assertEquals(60, user.cashCents);
        assertEquals(0, user.values.get("money.pkt_last_award"));
        assertEquals("0.30", text(doubled, R.id.tv_money));
    }

    @Test
    public void luckyDrawAwardIsWithdrawn() {
        user.values.put("money.pkt_times", 5);
        user.wechatOpenId = "wx-open-money";
        server.state.settings.put("money.wheel_award", "1.0");
        openHome(2);

        main.findViewById(R.id.move_view).performClick();
        LuckyDrawDialog draw = runUntilShown(LuckyDrawDialog.class, null, 10000);
        draw.findViewById(R.id.tv_lucky_bt).performClick();
        CashWithdrawDialog won = runUntilShown(CashWithdrawDialog.class, null, 20000);
        assertEquals(100, user.cashCents);
        assertEquals(2, user.values.get("money.pkt_round"));
        assertEquals("1.0", text(won, R.id.tv_money));
        // The wheel stopped on the server's award, its fifth slot ("1.0").
        View wheel = draw.findViewById(R.id.lucky_draw_view);
        assertEquals(View.VISIBLE, wheel.findViewById(com.bubu.qingsong.R.id.hb).findViewById(com.bubu.qingsong.R.id.a10).getVisibility());
        assertEquals(View.GONE, wheel.findViewById(com.bubu.qingsong.R.id.h8).findViewById(com.bubu.qingsong.R.id.a10).getVisibility());

        won.findViewById(R.id.tv_btn_get).performClick();
        WithdrawChannelDialog channel = runUntilShown(WithdrawChannelDialog.class, null, 10000);
        channel.findViewById(R.id.cl_wechat).performClick();
        channel.findViewById(R.id.tv_go_on).performClick();
        runUntilShown(WithdrawSuccessDialog.class, null, 30000);
        assertEquals(0, user.cashCents);
        List<?> orders = (List<?>) user.values.get("money.orders");
        assertEquals("[{order_id=tx" + user.uid + "n1, type=2, cents=100, account=wx-open-money}]", String.valueOf(orders));
    }

    @Test
    public void lostDrawOffersNoWithdrawalAndStartsTheNextRound() {
        user.values.put("money.pkt_times", 5);
        server.state.settings.put("money.wheel_award", "0");
        openHome(2);

        main.findViewById(R.id.move_view).performClick();
        LuckyDrawDialog draw = runUntilShown(LuckyDrawDialog.class, null, 10000);
        draw.findViewById(R.id.tv_lucky_bt).performClick();
        runUntil(() -> !draw.isShowing(), 20000);
        assertEquals("很遗憾未抽中，再接再励", toastText());
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof CashWithdrawDialog));
        assertEquals(0, user.cashCents);
        // The task info is reloaded: the next round's countdown packets.
        runUntil(() -> HomeVideoCashTaskManager.Companion.getInstance().getTaskInfoLiveData().getValue().getStatus() == 1, 10000);
    }

    /** The home page (guest tabs: the walk page) once it has the server's packet status. */
    private void openHome(int status) {
        HomeVideoCashTaskManager.Companion.getInstance().getTaskInfoLiveData().setValue(null);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        runUntil(() -> HomeVideoCashTaskManager.Companion.getInstance().getTaskInfoLiveData().getValue() != null, 20000);
        assertEquals(status, HomeVideoCashTaskManager.Companion.getInstance().getTaskInfoLiveData().getValue().getStatus());
        advance(3000);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The newest showing dialog of the type other than the given one (other dialogs may open on top). */
    @SuppressWarnings("unchecked")
    private static <T extends Dialog> T runUntilShown(Class<T> type, Dialog other, long timeoutMillis) {
        Object[] found = new Object[1];
        runUntil(() -> {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            for (int i = shown.size() - 1; i >= 0; i--) {
                Dialog d = shown.get(i);
                if (type.isInstance(d) && d != other && d.isShowing()) {
                    found[0] = d;
                    return true;
                }
            }
            return false;
        }, timeoutMillis);
        return (T) found[0];
    }
}
