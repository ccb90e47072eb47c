package com.soldetec.business.main.view.pager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soldetec.business.app.account.manager.AccountManager;
import com.soldetec.business.app.core.EventNotifier;
import com.soldetec.business.common.balance.BalanceManager;
import com.soldetec.business.main.view.activity.MainActivity;
import com.soldetec.business.mine.view.adapter.MineMedalAdapter;
import com.soldetec.business.takecash.TakeCashRouter;
import com.soldetec.business.takecash.bean.WithdrawBean;
import com.soldetec.testing.AppTestBase;
import com.soldetec.wanduoduo.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import stubserver.State;
import stubserver.StubServer;

/**
 * The main screen's Mine tab shows the logged-in account's coins and cash from the server,
 * its medals (grey for the ones not yet earned) and the widget row as the server says; a refused
 * medal answer, or a logout, hides the medal row, and a login event fetches them again.
 */
public class MinePagerViewTest extends AppTestBase {

    private static final String MEDALS = "/achievement/abbr_info";

    @Test
    public void mineTabShowsServerCoinsCashAndMedals() {
        State.User user = logInAsTargetUser();
        settle();
        user.coins = 1500;
        user.cashCents = 1234;
        // The balance the login fetched (before these values) is cached for a while.
        BalanceManager.getInstance().reset();
        MainActivity main = openMineTab();

        TextView coins = main.findViewById(R.id.tv_my_coin);
        TextView cash = main.findViewById(R.id.tv_my_money);
        waitFor(() -> "1500".equals(coins.getText().toString()), 15000);
        assertEquals("12.34", cash.getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.mine_normal_view).getVisibility());

        RecyclerView medals = main.findViewById(R.id.rv_mine_medal);
        waitFor(() -> medals.getAdapter().getItemCount() == 5, 15000);
        // Earned: logged in and 1000 coins; not yet: phone, WeChat, 10000 coins.
        assertEquals(List.of(0, 1, 1, 0, 1), greyFlags(medals));
        assertEquals(View.VISIBLE, medals.getVisibility());
        // Each medal's icon arrives from the server.
        waitFor(() -> iconsLoaded(medals), 15000);
        // They stand side by side: the second shows within the row, right of the first.
        View second = medals.getChildAt(1);
        assertTrue(second != null && second.getLeft() > medals.getChildAt(0).getLeft()
                && second.getRight() <= medals.getWidth());
    }

    /** A withdrawal's answer makes the tab fetch the balance again the next time it shows. */
    @Test
    public void withdrawalRefreshesTheMineTabCash() {
        State.User user = logInAsTargetUser();
        user.wechatOpenId = "wx-open-mine";
        user.cashCents = 80;
        BalanceManager.getInstance().reset();
        ActivityController<MainActivity> controller = mineTab();
        TextView cash = controller.get().findViewById(R.id.tv_my_money);
        waitFor(() -> "0.8".equals(cash.getText().toString()), 15000);

        WithdrawBean withdrawal = new WithdrawBean();
        withdrawal.channel = "2";
        withdrawal.price = "0.50";
        new TakeCashRouter().startWithdraw(controller.get(), withdrawal, null);
        runUntil(() -> user.cashCents == 30, 20000);
        controller.pause().resume();
        waitFor(() -> "0.3".equals(cash.getText().toString()), 15000);
    }

    /** The widget row shows for a signed-in account and hides once it is gone (status "1"). */
    @Test
    public void widgetRowFollowsTheServerStatus() {
        logInAsTargetUser();
        ActivityController<MainActivity> controller = mineTab();
        View row = controller.get().findViewById(R.id.rl_widget_bar);
        settle();
        assertEquals(View.VISIBLE, row.getVisibility());

        AccountManager.getInstance(RuntimeEnvironment.getApplication()).logout();
        controller.pause().resume();
        waitFor(() -> row.getVisibility() == View.GONE, 15000);
    }

    @Test
    public void refusedMedalsOrLogoutHideTheMedalRow() {
        logInAsTargetUser();
        StubServer.Route original = server.replaceRoute(MEDALS, req -> StubServer.fail("-1", "请先登录"));
        try {
            MainActivity main = openMineTab();
            RecyclerView medals = main.findViewById(R.id.rv_mine_medal);
            advance(3000);
            waitFor(() -> medals.getVisibility() == View.GONE, 15000);
            assertEquals(0, medals.getAdapter().getItemCount());

            // A login event asks again; then the logout empties the row.
            server.replaceRoute(MEDALS, original);
            EventNotifier.getInstance().postEvent(2);
            waitFor(() -> medals.getVisibility() == View.VISIBLE && medals.getAdapter().getItemCount() == 5, 15000);
            AccountManager.getInstance(RuntimeEnvironment.getApplication()).logout();
            advance(3000);
            assertEquals(View.GONE, medals.getVisibility());
            assertEquals(0, medals.getAdapter().getItemCount());
        } finally {
            server.replaceRoute(MEDALS, original);
        }
    }

    private static MainActivity openMineTab() {
        return mineTab().get();
    }

    private static ActivityController<MainActivity> mineTab() {
        server.state.settings.put("app_audit", false);
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("key_to_switch_tab_tag", "tab_mine")).setup();
        advance(500);
        return controller;
    }

    private static boolean iconsLoaded(RecyclerView medals) {
        for (int i = 0; i < medals.getChildCount(); i++) {
            if (((ImageView) medals.getChildAt(i).findViewById(R.id.j1)).getDrawable() == null) {
                return false;
            }
        }
        return medals.getChildCount() > 0;
    }

    private static List<Integer> greyFlags(RecyclerView medals) {
        List<Integer> flags = new ArrayList<>();
        ((MineMedalAdapter) medals.getAdapter()).getData().forEach(m -> flags.add(m.getGrey()));
        return flags;
    }
}
