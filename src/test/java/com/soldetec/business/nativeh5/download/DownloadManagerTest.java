/*
 * Exercises app downloads that an H5 page requests over the JS bridge. openPage opens a
 * CommonH5Activity through AppRouter and registers the page's onApp callback for downloadingApp.
 * download posts downloadAppAsync, and collect then steps the paused main looper. It parses each
 * new script the WebView evaluates and keeps onApp reports until one carries the wanted status.
 * The success test also checks that the install receiver appears only after privacy consent and
 * AppInitializer. It then marks the package installed, sends the broadcast, and reads status 5
 * from both the callback and appDownloadStatusSync.
 */
package com.soldetec.business.nativeh5.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bubu.qingsong.R;
import com.soldetec.business.common.globalprefs.GlobalPrefs;
import com.soldetec.business.nativeh5.dsbridge.SHBridgeHelperTest;
import com.soldetec.business.nativeh5.view.activity.CommonH5Activity;
import com.soldetec.business.welcome.init.AppInitializer;
import com.soldetec.common.receiver.CustomAppInstalledReceiver;
import com.soldetec.common.utils.AppRouter;
import com.soldetec.testing.AppTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A page registered for downloadingApp asks for an app; the download from the server
 * reports start (1), progress (2) and done (3), the installer opens on the file, and the system's
 * package-added broadcast, heard after privacy consent, reports it installed (5).
 */
public class DownloadManagerTest extends AppTestBase {

    /**
     * Base path for every download URL in both tests.
     */
    private static final String FILES = "https://localhost:18443/h5/download/";
    private static final String PKG = "com.example.game";

    @Test
    public void downloadInstallsAndReportsEachStatus() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The package name travels in the intent's data as a package: URI. The same intent is used
        // both to look up receivers and, later, to be broadcast.
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PKG));
        assertFalse(hearsInstalls(app, added));
        GlobalPrefs.putBoolean("key_agree_app_privacy_policy", true);
        AppInitializer.initIfEligible(app);
        // Registration flips from absent to present only after the consent flag is set and
        // initIfEligible has run.
        assertTrue(hearsInstalls(app, added));

        WebView web = openPage();
        List<JSONObject> reports = download(web, FILES + "game.apk", PKG, 3);
        assertEquals(1, reports.get(0).getInt("status"));
        // Reports of 1, 2, 2, 3 give a size of 4, which is above 3. subList(1, 3) then holds the
        // two middle reports, each of which must be status 2. At least one progress report is
        // therefore required.
        assertTrue(reports.size() > 3);
        for (JSONObject r : reports.subList(1, reports.size() - 1)) {
            assertEquals(2, r.getInt("status"));
        }
        // The final report, status 3, carries progress 100.
        assertEquals(100, reports.get(reports.size() - 1).getInt("progress"));

        // The installer is started from the page activity, since the WebView's context is that
        // activity.
        Intent install = shadowOf((Activity) web.getContext()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The apk is handed out through the app's FileProvider, under an authority built from the
        // package name. The file is named after the requested package.
        assertEquals(app.getPackageName() + ".fileprovider", install.getData().getAuthority());
        assertTrue(install.getData().getPath().endsWith("/" + PKG + ".apk"));

        PackageInfo installed = new PackageInfo();
        installed.packageName = PKG;
        // The shadow package manager must list the package as installed before the broadcast is
        // sent.
        shadowOf(app.getPackageManager()).installPackage(installed);
        app.sendBroadcast(added);
        // collect starts from the last script already evaluated, so only reports that come after
        // the broadcast count.
        assertEquals(5, collect(web, 5).get(0).getInt("status"));
        JSONObject status = SHBridgeHelperTest.post(web,
                "{\"method\":\"appDownloadStatusSync\",\"params\":{\"package_list_and\":[\"" + PKG + "\"]}}");
        // The status list sits under data.data, with one entry per requested package.
        assertEquals(5, status.getJSONObject("data").getJSONArray("data").getJSONObject(0).getInt("status"));
    }

    /** A missing file, a missing url and a package name leaving the download folder fail (4). */
    @Test
    public void failuresReportStatus4() throws Exception {
        WebView web = openPage();
        List<JSONObject> reports = download(web, FILES + "none.txt", "com.example.none", 4);
        assertEquals(1, reports.get(0).getInt("status"));
        // Exactly two reports arrive: start and failure, with no progress between them.
        assertEquals(2, reports.size());
        Activity page = (Activity) web.getContext();
        assertEquals(null, shadowOf(page).getNextStartedActivity());

        // For parameter errors the first report already carries errorMsg, and collect stops there
        // because its status is 4.
        JSONObject bad = download(web, "", "com.example.nourl", 4).get(0);
        assertEquals("param error", bad.getString("errorMsg"));
        bad = download(web, FILES + "x.apk", "../../escape", 4).get(0);
        assertEquals("param error", bad.getString("errorMsg"));
        assertEquals(null, shadowOf(page).getNextStartedActivity());
    }

    private static boolean hearsInstalls(Application app, Intent added) {
        // The check passes if any receiver the application would deliver this intent to is a
        // CustomAppInstalledReceiver.
        return shadowOf(app).getReceiversForIntent(added).stream().anyMatch(r -> r instanceof CustomAppInstalledReceiver);
    }

    private static WebView openPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppRouter.startH5Url(app, "https://localhost:18443/h5/apps.html");
        CommonH5Activity page = Robolectric.buildActivity(CommonH5Activity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        advance(100);
        // The WebView is taken as the first child of the container with id a1a.
        WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.a1a)).getChildAt(0);
        // Every downloadingApp message is delivered to callback onApp, and collect keeps only
        // scripts addressed to it.
        SHBridgeHelperTest.post(web, "{\"method\":\"SHBridge.registerMethodAsync\",\"callback\":\"onApp\","
                + "\"params\":{\"msg\":\"downloadingApp\"}}");
        return web;
    }

    /** The page asks for the app; the reports it gets up to the given status. */
    private static List<JSONObject> download(WebView web, String url, String pkg, int until) throws Exception {
        // Building params with JSONObject escapes the url and pkg values.
        SHBridgeHelperTest.post(web, "{\"method\":\"downloadAppAsync\",\"callback\":\"cb\",\"params\":"
                + new JSONObject().put("url", url).put("pkg", pkg) + "}");
        return collect(web, until);
    }

    /**
     * Runs the main looper one task at a time, keeping every downloadingApp report the page gets
     * (each replaces the last evaluated script), until one has the given status.
     */
    private static List<JSONObject> collect(WebView web, int until) throws Exception {
        // Stepping one task at a time is needed because the shadow keeps only the last evaluated
        // script. Running the looper until idle would overwrite intermediate progress reports
        // before they are read.
        ShadowPausedLooper main = Shadow.extract(Looper.getMainLooper());
        List<JSONObject> reports = new ArrayList<>();
        // Starting from the current script means a report already present is not counted again.
        String last = shadowOf(web).getLastEvaluatedJavascript();
        // The 20 s deadline is checked on every pass. On failure the assertion message lists the
        // reports gathered so far.
        long end = System.currentTimeMillis() + 20000;
        while (reports.isEmpty() || reports.get(reports.size() - 1).getInt("status") != until) {
            assertTrue("no status " + until + " in " + reports, System.currentTimeMillis() < end);
            // An idle looper means the next report has not been posted yet. A 5 ms sleep waits for
            // it instead of spinning.
            if (main.isIdle()) {
                Thread.sleep(5);
            } else {
                main.runOneTask();
            }
            String script = shadowOf(web).getLastEvaluatedJavascript();
            if (!Objects.equals(script, last)) {
                last = script;
                // Takes the text between the first opening parenthesis and the final character.
                // For example, javascript:SHBridge.handle({...}) yields {...}.
                JSONObject answer = new JSONObject(script.substring(script.indexOf('(') + 1, script.length() - 1));
                // Scripts for any other callback are skipped.
                if ("onApp".equals(answer.optString("callback"))) {
                    reports.add(answer.getJSONObject("data"));
                }
            }
        }
        return reports;
    }
}
