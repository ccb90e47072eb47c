/*
 * Runs the app's update flow against the stub server, whose update_type and update_version
 * settings decide the offer; offer writes them and tearDown removes them. Each scenario builds a
 * MainActivity or SettingActivity, uses waitForDialog or shown to find a showing dialog of a given
 * class, and clicks through it. Every scenario that downloads ends in assertInstalls, which finds
 * the ACTION_VIEW package intent and checks the file at the path UpdateFiles derives from url.
 * latestToast reads a toast's text from either of two layouts, so the toast-driven waits work with
 * both.
 */
package com.soldetec.business.update.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.soldetec.business.R;
import com.soldetec.business.common.globalprefs.GlobalPrefs;
import com.soldetec.business.main.view.activity.MainActivity;
import com.soldetec.business.mine.view.activity.SettingActivity;
import com.soldetec.business.update.dialog.EnforceUpdateDialog;
import com.soldetec.business.update.dialog.InstallUpdateDialog;
import com.soldetec.business.update.dialog.NotEnforceUpdateDialog;
import com.soldetec.testing.AppTestBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.StubServer;

/**
 * The main screen's silent check opens the dialog of the server's update_type (1 prompt, then
 * a mobile-data confirm; 2 forced download; 3 silent download on Wi-Fi only, then the install
 * prompt), and each download from the server ends in the installer's intent. Settings' manual
 * check says "latest" when there is nothing (or the server refuses) and installs after its
 * confirm.
 */
public class UpdateManagerTest extends AppTestBase {

    /**
     * Path of the update-check route; manualCheckSaysLatestOrInstallsAfterConfirm swaps it for a
     * failing handler and puts the kept route back afterwards.
     */
    private static final String UPDATE = "/update/androidupdate/android";

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        GlobalPrefs.putBoolean("key_agree_app_privacy_policy", true);
        // FileProvider keeps the roots of the first app of this JVM; each test has its own data dir.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void tearDown() {
        // server is static, so its settings outlive each test; an offer left here would reach the
        // next test's launch. Removing both keys returns the check to "no update".
        server.state.settings.remove("update_type");
        server.state.settings.remove("update_version");
    }

    @Test
    public void forcedUpdateDownloadsThenInstalls() {
        offer(2, "9.2.0");
        Robolectric.buildActivity(MainActivity.class).setup();
        EnforceUpdateDialog dialog = waitForDialog(EnforceUpdateDialog.class);
        // The forced dialog must not be cancelable.
        assertFalse(isCancelable(dialog));
        TextView button = dialog.findViewById(R.id.tv_update_button);
        // Polls the button label for up to 15 s; the click is made only once the label reads 立即安装.
        waitFor(() -> "立即安装".equals(button.getText().toString()), 15000);
        button.performClick();
        assertInstalls("9.2.0");
    }

    @Test
    public void promptUpdateAsksForMobileDataThenInstalls() {
        offer(1, "9.1.0");
        Robolectric.buildActivity(MainActivity.class).setup();
        waitForDialog(NotEnforceUpdateDialog.class).findViewById(R.id.btn_ok).performClick();
        // Off Wi-Fi (Robolectric's default network is mobile data) the download is confirmed first.
        Dialog mobile = ShadowDialog.getLatestDialog();
        // The latest dialog after the prompt's OK is taken to be the mobile-data confirm. Its
        // text_right starts the download, and the toast that follows must be the downloading tip.
        assertTrue(mobile.isShowing());
        mobile.findViewById(R.id.text_right).performClick();
        assertEquals(app.getString(R.string.up_version_downing_tip), latestToast());
        assertInstalls("9.1.0");
    }

    @Test
    public void wifiUpdateDownloadsOnlyOnWifiThenOffersInstall() {
        offer(3, "9.3.0");
        Robolectric.buildActivity(MainActivity.class).setup();
        // Once getUpdateType reports 3 the check has finished. Advancing 3 s more gives a download
        // time to start, so the missing file and missing install dialog show that none ran while
        // off Wi-Fi.
        waitFor(() -> UpdateManager.getInstance().getUpdateType() == 3, 15000);
        advance(3000);
        assertFalse(new File(UpdateFiles.getApkPath(url("9.3.0"))).exists());
        assertNull(shown(InstallUpdateDialog.class));

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes the active network a connected Wi-Fi one; the second MainActivity then runs the
        // check again on this network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Robolectric.buildActivity(MainActivity.class).setup();
        waitForDialog(InstallUpdateDialog.class).findViewById(R.id.btn_ok).performClick();
        assertInstalls("9.3.0");
    }

    @Test
    public void manualCheckSaysLatestOrInstallsAfterConfirm() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        clickLater(settings.findViewById(com.bubu.qingsong.R.id.rl_check_for_updates));
        // No offer is set at this point, so the first manual check ends with the latest-version
        // toast.
        waitFor(() -> app.getString(R.string.up_version_is_latest).equals(latestToast()), 15000);

        // Every request now gets a failure with code 1, so the 9.4.0 offer set below never reaches
        // the app and the check still reports latest. The finally block restores the route even if
        // the wait fails, because the server outlives this test.
        StubServer.Route original = server.replaceRoute(UPDATE, req -> StubServer.fail("1", "busy"));
        try {
            offer(2, "9.4.0");
            // Cleared so that the wait cannot match the first check's toast.
            ShadowToast.reset();
            clickLater(settings.findViewById(com.bubu.qingsong.R.id.rl_check_for_updates));
            waitFor(() -> app.getString(R.string.up_version_is_latest).equals(latestToast()), 15000);
        } finally {
            server.replaceRoute(UPDATE, original);
        }

        clickLater(settings.findViewById(com.bubu.qingsong.R.id.rl_check_for_updates));
        // Waits for a showing dialog that has a text_right view, which is this check's confirm,
        // before clicking it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.text_right) != null
                && ShadowDialog.getLatestDialog().isShowing(), 15000);
        ShadowDialog.getLatestDialog().findViewById(R.id.text_right).performClick();
        assertInstalls("9.4.0");
    }

    /** A tap past the row's 500 ms debounce (it reads the wall clock). */
    private static void clickLater(android.view.View view) {
        try {
            // 510 ms clears the 500 ms window with 10 ms to spare.
            Thread.sleep(510);
        } catch (InterruptedException e) {
            // Restores the interrupt flag; the click is still made.
            Thread.currentThread().interrupt();
        }
        view.performClick();
    }

    private static void offer(int type, String version) {
        server.state.settings.put("update_type", type);
        server.state.settings.put("update_version", version);
    }

    private static String url(String version) {
        // assertInstalls and the Wi-Fi test derive the local apk path from this address through
        // UpdateFiles.getApkPath, so it has to be the address the app downloads from.
        return "https://localhost:" + StubServer.PORT + "/update/download/app-" + version + ".apk";
    }

    /** The installer's intent for the downloaded package of this version is started. */
    private void assertInstalls(String version) {
        File apk = new File(UpdateFiles.getApkPath(url(version)));
        Intent[] install = new Intent[1];
        waitFor(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            // getNextStartedActivity removes each intent it returns, so other started activities
            // are skipped and each poll resumes where the previous one stopped.
            while (next != null && !Intent.ACTION_VIEW.equals(next.getAction())) {
                next = shadowOf(app).getNextStartedActivity();
            }
            install[0] = next;
            return next != null;
        }, 20000);
        // Beyond the MIME type, the intent's URI must end in the apk's file name, and the file
        // must exceed 256 × 1024 = 262,144 bytes, so an empty or truncated download fails.
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertTrue(install[0].getData().toString().endsWith(apk.getName()));
        assertTrue(apk.length() > 256 * 1024);
    }

    private static <T extends Dialog> T waitForDialog(Class<T> type) {
        waitFor(() -> shown(type) != null, 20000);
        return shown(type);
    }

    private static <T extends Dialog> T shown(Class<T> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only dialogs still showing count, so a dismissed dialog of the same class is passed
            // over; the first match in shown order is returned.
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return type.cast(dialog);
            }
        }
        return null;
    }

    private static boolean isCancelable(Dialog dialog) {
        return shadowOf(dialog).isCancelable();
    }

    private static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        // No toast, or a toast without a custom view, yields null, which the string-equality waits
        // treat as "not yet".
        if (toast == null || toast.getView() == null) {
            return null;
        }
        TextView message = toast.getView().findViewById(R.id.msg);
        if (message == null) {
            // msg is tried first, then tv_msg; if neither exists the result is null.
            message = toast.getView().findViewById(R.id.tv_msg);
        }
        return message == null ? null : message.getText().toString();
    }
}
