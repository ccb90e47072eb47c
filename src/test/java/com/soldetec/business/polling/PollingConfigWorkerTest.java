/*
 * Drives the remote config poll against the stub server and watches its effects. An observer on
 * EventNotifier records every ActionEvent type into a list. Each test sets app_audit in the server
 * settings, starts or restarts PollingManager2, and waits until event 12 has arrived and
 * VerifyCodeSwitch matches. The second test swaps the poll route for one that counts requests and
 * answers with bad bodies, then checks that neither the event nor the switch moves. The setup and
 * teardown pair adds and removes the observer and drops app_audit, so no state leaks into the next
 * test.
 */
package com.soldetec.business.polling;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.soldetec.business.app.core.EventNotifier;
import com.soldetec.business.app.event.ActionEvent;
import com.soldetec.business.polling.verifycode.VerifyCodeSwitch;
import com.soldetec.testing.AppTestBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.List;
import java.util.Observer;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StubServer;

/**
 * The remote config poll (PollingManager2 -> PollingConfigWorker -> PollingConfigParser)
 * applies the server's app_audit to VerifyCodeSwitch and posts event 12; an empty or unreadable
 * answer changes nothing.
 */
public class PollingConfigWorkerTest extends AppTestBase {

    private static final String POLL = "/app-control/polling.config";

    /**
     * A copy-on-write list lets the observer add from whichever thread posts events while the test
     * thread reads and clears the list.
     */
    private final List<Integer> events = new CopyOnWriteArrayList<>();
    /**
     * The cast expects every notification argument to be an ActionEvent; any other argument would
     * throw here.
     */
    private final Observer observer = (o, arg) -> events.add(((ActionEvent) arg).getType());

    @Before
    public void observe() {
        EventNotifier.getInstance().addObserver(observer);
    }

    @After
    public void stopObserving() {
        EventNotifier.getInstance().deleteObserver(observer);
        server.state.settings.remove("app_audit");
    }

    @Test
    public void pollAppliesAuditSwitchAndPostsEvent12() {
        server.state.settings.put("app_audit", false);
        PollingManager2.start();
        waitFor(() -> events.contains(12) && !VerifyCodeSwitch.INSTANCE.isEnabled(), 15000);

        // Clearing first makes the next wait see only events from the restart, not the 12 already
        // recorded.
        events.clear();
        server.state.settings.put("app_audit", true);
        PollingManager2.restart();
        waitFor(() -> events.contains(12) && VerifyCodeSwitch.INSTANCE.isEnabled(), 15000);
        // The restart must also have posted event type 7, besides 12.
        assertTrue(events.contains(7));
    }

    @Test
    public void emptyOrUnreadableAnswerChangesNothing() throws Exception {
        // Starts from a known state: audit off, confirmed by event 12 before any route is swapped.
        server.state.settings.put("app_audit", false);
        PollingManager2.restart();
        waitFor(() -> events.contains(12) && !VerifyCodeSwitch.INSTANCE.isEnabled(), 15000);

        // Holds the first route replaced, which is the stub's own route, so finally can put it
        // back; the second swap returns the counting stub, which is ignored.
        StubServer.Route original = null;
        AtomicInteger served = new AtomicInteger();
        // The server now says true, so if the real route were still answering, the switch would
        // turn on and the assertion below would fail.
        server.state.settings.put("app_audit", true);
        try {
            for (String body : new String[]{"", "{not json"}) {
                events.clear();
                // This snapshot makes the wait below require a request served after this restart,
                // not one counted in the earlier pass.
                int before = served.get();
                StubServer.Route replaced = server.replaceRoute(POLL, req -> {
                    served.incrementAndGet();
                    return body;
                });
                if (original == null) {
                    original = replaced;
                }
                PollingManager2.restart();
                waitFor(() -> served.get() > before, 15000);
                // The counter only proves the body was sent; settle gives the app time to handle
                // it before the test asserts that nothing changed.
                settle();
                assertFalse(events.contains(12));
                assertFalse(VerifyCodeSwitch.INSTANCE.isEnabled());
            }
        } finally {
            // Restores the stub's route even when an assertion failed, so later tests poll the
            // normal answer.
            server.replaceRoute(POLL, original);
        }
    }
}
