/*
 * Robolectric test of the launcher's first and later starts. It refuses the privacy dialog,
 * retries from the exit dialog and then agrees. It checks the splash progress view, that
 * MainActivity is started and that the launcher finishes. A second launch must show no dialog.
 * nextStarted polls for the next started activity while moving the clock forward.
 */
package com.soldetec.business.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.bubu.qingsong.R;
import com.soldetec.business.app.device.DeviceParams;
import com.soldetec.business.main.view.activity.MainActivity;
import com.soldetec.testing.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The launcher asks for privacy consent (a refusal offers retry or exit), then shows the
 * splash with its progress bar and starts the main screen; a later launch asks no more.
 */
public class WelcomeActivityTest extends AppTestBase {

    @Test
    public void consentThenSplashThenMain() {
        WelcomeActivity first = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // 400 ms of clock let the privacy dialog show.
        advance(400);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_privacy_reject).performClick();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        // Before consent, the splash progress view is not in the layout.
        assertNull(first.findViewById(com.soldetec.wanduoduo.R.id.loading_progress));

        exit.findViewById(R.id.tv_exit_retry).performClick();
        advance(400);
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        assertFalse(DeviceParams.isPrivacyAgreed());
        privacy.findViewById(R.id.tv_privacy_agree).performClick();

        assertTrue(DeviceParams.isPrivacyAgreed());
        assertNotNull(first.findViewById(com.soldetec.wanduoduo.R.id.loading_progress));
        assertEquals(MainActivity.class.getName(), nextStarted(first).getComponent().getClassName());
        assertTrue(first.isFinishing());

        // ShadowDialog is cleared so any dialog seen next comes from the second launch.
        ShadowDialog.reset();
        WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        advance(400);
        assertNull(ShadowDialog.getLatestDialog());
        assertNotNull(again.findViewById(com.soldetec.wanduoduo.R.id.loading_progress));
        assertEquals(MainActivity.class.getName(), nextStarted(again).getComponent().getClassName());
    }

    private static Intent nextStarted(WelcomeActivity activity) {
        Intent next = null;
        // The loop runs at most 400 steps of 100 ms, which is 40 s of clock. It gives null if
        // nothing was started by then.
        for (int i = 0; i < 400 && next == null; i++) {
            advance(100);
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }
}
