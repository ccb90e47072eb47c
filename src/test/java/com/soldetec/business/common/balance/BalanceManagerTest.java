package com.soldetec.business.common.balance;

import static org.junit.Assert.assertEquals;

import android.util.Pair;

import com.soldetec.testing.AppTestBase;

import org.junit.Before;
import org.junit.Test;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.State;
import stubserver.StubServer;

/**
 * A balance refresh shows the logged-in account's coins and cash from the server; a refused
 * or empty answer leaves the balance as it was and the next refresh asks again.
 */
public class BalanceManagerTest extends AppTestBase {

    private static final String BALANCE = "/detail_bonus/balance";

    private State.User user;

    @Before
    public void loggedIn() {
        user = logIn();
        // The manager lives on between the methods of a class: start each with no cached balance.
        BalanceManager.getInstance().reset();
        advance(0);
    }

    @Test
    public void refreshShowsServerCoinsAndCash() {
        user.coins = 12345;
        user.cashCents = 1999;
        BalanceManager balance = BalanceManager.getInstance();
        balance.refresh();
        waitFor(() -> new Pair<>(12345, 19.99).equals(balance.balanceLiveData.getValue()), 15000);
        assertEquals(12345, balance.getBalance());
        assertEquals(19.99, balance.getCashBalance(), 0.0001);
    }

    @Test
    public void refusedOrEmptyAnswerKeepsBalanceAndAsksAgain() {
        BalanceManager balance = BalanceManager.getInstance();
        AtomicInteger served = new AtomicInteger();
        AtomicReference<Object> answer = new AtomicReference<>();
        StubServer.Route original = server.replaceRoute(BALANCE, req -> {
            served.incrementAndGet();
            return answer.get();
        });
        try {
            for (Object next : new Object[]{StubServer.fail("-1", "请先登录"), ""}) {
                int before = served.get();
                answer.set(next);
                balance.refresh();
                waitFor(() -> served.get() > before, 15000);
                settle();
                assertEquals(new Pair<>(0, 0.0), balance.balanceLiveData.getValue());
            }
        } finally {
            server.replaceRoute(BALANCE, original);
        }
        user.coins = 500;
        user.cashCents = 250;
        balance.refresh();
        waitFor(() -> new Pair<>(500, 2.5).equals(balance.balanceLiveData.getValue()), 15000);
    }
}
