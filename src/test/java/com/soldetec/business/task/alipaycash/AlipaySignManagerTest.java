/*
 * Checks the Alipay 7-day sign dialog from the home page against the stub server. The @Before step
 * logs in and clears the user's values, keeping two preset values. It also empties the Alipay id,
 * clears the local bind flag and zeroes the cash, so app and server agree that the user is
 * unbound. openSignDialog builds MainActivity, waits for the Alipay icon, and clicks it to get the
 * dialog. Tests then press its button (R.id.cl_get_reward) and wait on the label
 * (R.id.tv_get_reward). The sign count, last date, orders and Alipay id on the server are then
 * checked.
 */
package com.soldetec.business.task.alipaycash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soldetec.business.app.device.DeviceParams;
import com.soldetec.business.common.globalprefs.GlobalPrefs;
import com.soldetec.business.main.view.activity.MainActivity;
import com.soldetec.business.takecash.dialog.WithdrawSuccessDialog;
import com.soldetec.testing.AppTestBase;
import com.soldetec.wanduoduo.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.List;

import stubserver.State;

/**
 * Alipay 7-day sign-in: from the home page's Alipay icon the sign dialog lists the server's
 * days; an unbound user binds Alipay from it, then claiming signs today on the server after the
 * reward video and withdraws the day's money to Alipay; the button then waits for tomorrow, as it
 * does when the dialog opens on a day already signed.
 */
public class AlipaySignManagerTest extends AppTestBase {

    private State.User user;
    private MainActivity main;

    @Before
    public void homeOfAnOldUser() {
        user = logInAsTargetUser();
        user.values.clear();
        // These two are the only values put back after the clear, so the home page opens in the
        // state this class expects.
        user.values.put("money.fresh_status", 3);
        user.values.put("money.item6_used", true);
        user.alipayUserId = "";
        // The bind flag is keyed by the current user id; false matches the empty Alipay id on the
        // server.
        GlobalPrefs.putBoolean("key_alipay_is_bind" + DeviceParams.getUserId(), false);
        user.cashCents = 0;
        useGuestTabs();
        ShadowDialog.reset();
    }

    @Test
    public void bindSignAndWithdrawToday() {
        // Registers the Alipay package with the shadow PackageManager, so the app's package
        // queries find it installed before binding.
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);

        AlipaySignDialog dialog = openSignDialog();
        // The dialog lists all 7 days from the server before any action.
        assertEquals(7, ((RecyclerView) dialog.findViewById(R.id.rv_list)).getAdapter().getItemCount());
        runUntil(() -> "绑定可直接到账".equals(button(dialog)), 10000);
        dialog.findViewById(R.id.cl_get_reward).performClick();
        runUntil(() -> "立即领取".equals(button(dialog)), 15000);
        // Binding stored an Alipay id on the server but signed nothing yet, so no day count
        // exists.
        assertFalse(user.alipayUserId.isEmpty());
        assertNull(user.values.get("money.alisign_days"));

        // Unlike advance, this blocks the test thread in real time between the two clicks.
        pause(600);
        dialog.findViewById(R.id.cl_get_reward).performClick();
        runUntil(() -> ShadowDialog.getLatestDialog() instanceof WithdrawSuccessDialog, 40000);
        // One day is signed, dated today in ISO form. The 30 cents claimed were withdrawn at once
        // as an Alipay order (type=1), leaving the balance at 0.
        assertEquals(1, user.values.get("money.alisign_days"));
        assertEquals(LocalDate.now().toString(), user.values.get("money.alisign_last"));
        assertEquals(0, user.cashCents);
        List<?> orders = (List<?>) user.values.get("money.orders");
        assertEquals("[{order_id=tx" + user.uid + "n1, type=1, cents=30, account=" + user.alipayUserId + "}]", String.valueOf(orders));
        // The days are reloaded: today is signed and the button waits for tomorrow.
        runUntil(() -> "明日再来".equals(button(dialog)), 10000);
        assertFalse(dialog.findViewById(R.id.cl_get_reward).isClickable());
        assertEquals(7, ((RecyclerView) dialog.findViewById(R.id.rv_list)).getAdapter().getItemCount());
    }

    @Test
    public void daySignedAlreadyWaitsForTomorrow() {
        // The user is already bound, with two days signed and the last one today.
        user.alipayUserId = "2088000000000001";
        user.values.put("money.alisign_days", 2);
        user.values.put("money.alisign_last", LocalDate.now().toString());

        AlipaySignDialog dialog = openSignDialog();
        runUntil(() -> "明日再来".equals(button(dialog)), 10000);
        assertFalse(dialog.findViewById(R.id.cl_get_reward).isClickable());
        // Opening the dialog neither signed again nor placed an order.
        assertEquals(2, user.values.get("money.alisign_days"));
        assertNull(user.values.get("money.orders"));
    }

    /** The home page (guest tabs: the walk page) shows the Alipay icon, which opens the dialog. */
    private AlipaySignDialog openSignDialog() {
        // A new MainActivity is built each time the dialog is opened.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View icon = main.findViewById(R.id.img_alipay_sign);
        runUntil(() -> icon.getVisibility() == View.VISIBLE, 20000);
        icon.performClick();
        // Waits until the newest recorded dialog is the sign dialog, then casts it; the isShowing
        // check rules out a dismissed one.
        runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlipaySignDialog, 15000);
        AlipaySignDialog dialog = (AlipaySignDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static String button(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.tv_get_reward)).getText().toString();
    }

    private static void pause(long millis) {
        try {
            // A real sleep; on interrupt the flag is restored instead of being swallowed.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
