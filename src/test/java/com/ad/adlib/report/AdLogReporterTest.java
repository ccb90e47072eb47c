/*
 * Drives AdLogReporter through its public addLog with JSON built by AdReporter, then checks two
 * sides: the local Room tables, counted with raw SQL, and the events stubserver.AdRoutes recorded,
 * read by reflection. Storing and uploading happen off the test thread, so each step is followed
 * by advance or a waitFor poll before asserting.
 */
package com.ad.adlib.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.ad.adlib.bean.AdRequestInfo;
import com.ad.adlib.report.db.TopOnLogDatabase;
import com.ad.adlib.report.userdb.UserAdLogDatabase;
import com.anythink.core.api.ATAdInfo;
import com.soldetec.business.common.globalprefs.GlobalPrefs;
import com.soldetec.business.mine.view.activity.SettingActivity;
import com.soldetec.business.welcome.init.AppInitializer;
import com.soldetec.testing.AppTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

/**
 * Ad events are stored in Room, sent in batches of 10 once more than 10 are stored (and the
 * rest when a screen pauses), and deleted when the server accepts them; the eCPMs of shown ads
 * are reported once count_num of them are stored.
 */
public class AdLogReporterTest extends AppTestBase {

    @Before
    public void consent() {
        // The agreement is written before initIfEligible runs, so any eligibility check the
        // initialiser makes reads the agreed value.
        GlobalPrefs.putBoolean("key_agree_app_privacy_policy", true);
        AppInitializer.initIfEligible(RuntimeEnvironment.getApplication());
    }

    private static int rows(androidx.room.RoomDatabase db, String table) {
        // The table name is concatenated into the SQL, so only fixed names are passed; count(*)
        // always yields one row, so moveToFirst cannot miss, and try-with-resources closes the
        // cursor.
        try (Cursor c = db.getOpenHelper().getReadableDatabase().query("select count(*) from " + table)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    private static int topOnRows() {
        return rows(TopOnLogDatabase.Companion.getInstance(), "TopOnLog");
    }

    /** Events the server stand-in received (it lives outside the Robolectric sandbox). */
    @SuppressWarnings("unchecked")
    private static List<String> serverEvents() throws Exception {
        // setAccessible allows a non-public method, and invoke(null) requires topOnEvents to be
        // static.
        Method m = Class.forName("stubserver.AdRoutes").getDeclaredMethod("topOnEvents");
        m.setAccessible(true);
        return (List<String>) m.invoke(null);
    }

    private static long serverEventsOf(String routePrefix) throws Exception {
        // Plain substring match on the serialized JSON: the prefix "t-" counts t-0 to t-9 and
        // t-last, and a space after the colon would match nothing.
        return serverEvents().stream().filter(e -> e.contains("\"route_id\":\"" + routePrefix)).count();
    }

    private static AdRequestInfo request(String routeId) {
        AdRequestInfo info = new AdRequestInfo();
        info.setGameType("sign_double");
        info.setPgType("rewardvideonormal");
        info.setRouteId(routeId);
        return info;
    }

    @Test
    public void eventsStoredUploadedAndDeleted() throws Exception {
        ActivityController<SettingActivity> screen = Robolectric.buildActivity(SettingActivity.class).setup();
        advance(1000);
        // Rows already stored before the test are counted so the loop tops the table up to exactly
        // 10; with 3 left over, it adds 7.
        int before = topOnRows();
        for (int i = 0; i < 10 - before; i++) {
            AdLogReporter.INSTANCE.addLog(AdReporter.INSTANCE.buildRequestJson(request("t-" + i), null));
        }
        advance(1000);
        // Exactly 10 stored rows send nothing; an upload needs more than 10.
        assertEquals(10, topOnRows());
        assertEquals(0, serverEventsOf("t-"));

        AdLogReporter.INSTANCE.addLog(AdReporter.INSTANCE.buildRequestJson(request("t-last"), null));
        // The eleventh row sends a batch of 10 and leaves one row behind.
        waitFor(() -> topOnRows() == 1, 10000);
        assertEquals(10, serverEvents().size());

        screen.pause();
        waitFor(() -> topOnRows() == 0, 10000);
        assertEquals(11, serverEvents().size());
        // With before = 3: seven t-i events plus t-last gives 8, while the other 3 events came
        // from the earlier rows.
        assertEquals(10 - before + 1, serverEventsOf("t-"));
    }

    @Test
    public void showEcpmsReportedAtCountNum() throws Exception {
        for (int i = 0; i < 5; i++) {
            // The fourth argument is the eCPM, 40 to 44 here, which add up to the 210 checked at
            // the end.
            ATAdInfo ad = new ATAdInfo("p", "RewardedVideo", 28, 40.0 + i, "");
            AdLogReporter.INSTANCE.addLog(AdReporter.INSTANCE.buildShowJson(request("s-" + i), ad));
            if (i == 3) {
                advance(500);
                waitFor(() -> rows(UserAdLogDatabase.Companion.getInstance(), "UserAdLog") == 4, 10000);
                // After four shows nothing is reported yet, so the reporting threshold in this
                // setup is the fifth show.
                assertEquals(0.0, reportedEcpm(), 0.001);
            }
        }
        waitFor(() -> rows(UserAdLogDatabase.Companion.getInstance(), "UserAdLog") == 0, 10000);
        assertEquals(210.0, reportedEcpm(), 0.001);
    }

    /** Sum of the eCPMs the server stand-in took in through report_user_ecpm. */
    private static double reportedEcpm() throws Exception {
        Field f = Class.forName("stubserver.AdRoutes").getDeclaredField("ecpmByAccount");
        f.setAccessible(true);
        double sum = 0;
        // The AdRoutes class monitor is held while iterating, so this read does not interleave
        // with code that synchronizes on the same class; only element 0 of each account's double[]
        // is summed.
        synchronized (Class.forName("stubserver.AdRoutes")) {
            for (Object v : ((Map<?, ?>) f.get(null)).values()) {
                sum += ((double[]) v)[0];
            }
        }
        return sum;
    }
}
