/*
 * Exercises TakeCashRouter.startWithdraw and WithdrawChannelDialog, hosted on a SettingActivity,
 * against a stub user. The @Before step stores the privacy agreement, calls AppInitializer, logs
 * in, and wipes the user's values, WeChat id and cash, so each test sets only what it needs. The
 * router reports through a callback into a one-slot array, which the tests poll with runUntil.
 * Tests then check the toast and dialogs, the server's cash and its order list. chosenChannel
 * drives the channel dialog directly and returns the channel its listener was given.
 */
package com.soldetec.business.takecash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.soldetec.business.app.device.DeviceParams;
import com.soldetec.business.common.globalprefs.GlobalPrefs;
import com.soldetec.business.mine.view.activity.SettingActivity;
import com.soldetec.business.takecash.bean.WithdrawBean;
import com.soldetec.business.takecash.dialog.WithdrawChannelDialog;
import com.soldetec.business.takecash.dialog.WithdrawSuccessDialog;
import com.soldetec.business.welcome.init.AppInitializer;
import com.soldetec.testing.AppTestBase;
import com.soldetec.wanduoduo.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.State;

/**
 * A WeChat withdrawal through TakeCashRouter places the server's order from the cash balance
 * and shows the success dialog; a refused order (balance too low) or an account that can't be
 * bound fails with no order; the channel dialog refuses WeChat below 0.1 yuan.
 */
public class TakeCashRouterTest extends AppTestBase {

    private SettingActivity activity;
    private State.User user;
    /**
     * A one-element array so the anonymous callback can write to it; null means no report yet, so
     * the second case resets it before retrying.
     */
    private final String[] outcome = new String[1];
    private final BaseTakeCash.TakeCashCallback callback = new BaseTakeCash.TakeCashCallback() {
        @Override
        public void success() {
            outcome[0] = "success";
        }

        @Override
        public void failed() {
            outcome[0] = "failed";
        }
    };

    @Before
    public void loggedIn() {
        // The agreement is stored before initIfEligible runs, and that call repeats for every
        // test.
        GlobalPrefs.putBoolean("key_agree_app_privacy_policy", true);
        AppInitializer.initIfEligible(RuntimeEnvironment.getApplication());
        user = logIn();
        user.values.clear();
        user.wechatOpenId = "";
        user.cashCents = 0;
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Clears recorded dialogs so getLatestDialog only sees those opened in this test.
        ShadowDialog.reset();
    }

    @Test
    public void weChatWithdrawalFromBalance() {
        user.wechatOpenId = "wx-open-tmoney";
        // A balance of 100 cents; the 0.50 withdrawal should leave 50.
        user.cashCents = 100;

        // Channel "2" is the one whose order is recorded with type=2 and the WeChat open id as its
        // account.
        new TakeCashRouter().startWithdraw(activity, bean("2", "0.50"), callback);
        runUntil(() -> ShadowDialog.getLatestDialog() instanceof WithdrawSuccessDialog, 20000);

        assertEquals("success", outcome[0]);
        Dialog success = ShadowDialog.getLatestDialog();
        assertTrue(success.isShowing());
        assertEquals("0.50", ((TextView) success.findViewById(R.id.tv_money)).getText().toString());
        assertEquals(50, user.cashCents);
        // The order id is built from the user's uid with the suffix n1, the first order. It
        // carries the 50 cents and the bound open id.
        assertEquals("[{order_id=tx" + user.uid + "n1, type=2, cents=50, account=wx-open-tmoney}]",
                String.valueOf(user.values.get("money.orders")));
    }

    @Test
    public void refusedOrderOrUnboundAccountFails() {
        // The server refuses the order: the balance is too low.
        user.wechatOpenId = "wx-open-tmoney";
        // 20 cents is less than the 50 requested, so the server refuses. The balance stays, no
        // order list appears, and the last dialog opened during the attempt has closed.
        user.cashCents = 20;
        new TakeCashRouter().startWithdraw(activity, bean("2", "0.50"), callback);
        runUntil(() -> outcome[0] != null, 20000);
        assertEquals("failed", outcome[0]);
        assertEquals("余额不足", toastText());
        assertEquals(20, user.cashCents);
        assertNull(user.values.get("money.orders"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Not bound, and no WeChat to authorise with: nothing is ordered.
        user.wechatOpenId = "";
        user.cashCents = 100;
        // The bind flag is keyed by the current user id; false here, with an empty open id on the
        // server, leaves the account unbound.
        GlobalPrefs.putBoolean("key_wechat_is_bind" + DeviceParams.getUserId(), false);
        // Resets the outcome so the wait below is for this attempt's report, not the earlier
        // failure.
        outcome[0] = null;
        new TakeCashRouter().startWithdraw(activity, bean("2", "0.50"), callback);
        runUntil(() -> outcome[0] != null, 20000);
        assertEquals("failed", outcome[0]);
        assertEquals(100, user.cashCents);
        assertNull(user.values.get("money.orders"));
    }

    @Test
    public void channelDialogRefusesWeChatBelowMinimum() {
        // At 0.05 the WeChat pick is refused with a toast naming 0.1, so go-on reports the
        // dialog's starting channel "1". At exactly 0.1 WeChat ("2") is accepted, so the minimum
        // is inclusive.
        assertEquals("1", chosenChannel(0.05f));
        assertTrue(toastText().contains("0.1"));
        assertEquals("2", chosenChannel(0.1f));
    }

    private String chosenChannel(Float price) {
        String[] chosen = new String[1];
        WithdrawChannelDialog dialog = new WithdrawChannelDialog(activity, price, "1", new WithdrawChannelDialog.ChannelListener() {
            @Override
            public void onClickClose() {
            }

            @Override
            public void onWithDrawGoOn(String channel) {
                chosen[0] = channel;
            }
        });
        dialog.show();
        // Runs the looper so the dialog finishes showing before its views are clicked.
        advance(100);
        dialog.findViewById(R.id.cl_wechat).performClick();
        dialog.findViewById(R.id.tv_go_on).performClick();
        // Gives the click handling and the toast time on the looper before the chosen channel is
        // read; null means the listener never fired.
        advance(1000);
        return chosen[0];
    }

    /**
     * Builds a withdrawal request with the given channel and price string; gameType is set to
     * bigtcdb in every request.
     */
    private static WithdrawBean bean(String channel, String price) {
        WithdrawBean bean = new WithdrawBean();
        bean.channel = channel;
        bean.price = price;
        bean.gameType = "bigtcdb";
        return bean;
    }
}
