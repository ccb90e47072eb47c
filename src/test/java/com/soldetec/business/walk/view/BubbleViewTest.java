package com.soldetec.business.walk.view;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.TextView;

import com.bubu.qingsong.R;
import com.soldetec.business.common.balance.BalanceManager;
import com.soldetec.business.main.view.activity.MainActivity;
import com.soldetec.testing.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;


import stubserver.State;

/**
 * A coin bubble of the native walk tab, clicked, adds its coins to the account and to the
 * balance the app holds (the claim's answer marks the cached balance stale).
 */
public class BubbleViewTest extends AppTestBase {

    @Test
    public void bubbleClaimAddsItsCoins() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
        State.User user = logInAsTargetUser();
        MainActivity main = openNativeWalkTab();
        BubbleView bubble = main.findViewById(R.id.ln);
        waitFor(() -> bubble.getVisibility() == View.VISIBLE, 15000);
        long before = user.coins;
        waitFor(() -> BalanceManager.getInstance().getBalance() == before, 10000);
        int coin = Integer.parseInt(((TextView) bubble.findViewById(com.soldetec.business.R.id.tv_gold)).getText().toString());
        assertTrue(coin > 0);

        bubble.findViewById(R.id.kx).performClick();
        waitFor(() -> user.coins == before + coin, 10000);
        waitFor(() -> BalanceManager.getInstance().getBalance() == before + coin, 10000);
    }
}
