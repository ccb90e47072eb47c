package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The server stand-in's endpoints for one area of the app (see StubServer): the ad side.
 * <ul>
 * <li>{@code /topOnLog/sdkbatch} (WebUrls.topOnLogBatchUrl): a batch of ad events ("content", a
 * JSON array; "param", the common params). Each event is kept; "status" "0" tells the app to
 * delete the rows it sent, "1" (a batch that can't be read) to keep them.</li>
 * <li>{@code /config/floor_ecpm_conf/index} (WebUrls.floorEcpmConfigUrl): the floor eCPM of each
 * ad position, {position: {ecpm, limit_time (minutes)}}. The defaults sit below the stand-in
 * SDK's eCPMs, so ads show; a test may replace or add positions through
 * {@code state.settings.put(FLOOR_ECPM, Map<position, Map<"ecpm"|"limit_time", number>>)}.</li>
 * <li>{@code /cloud/cal_level/report_user_ecpm} (WebUrls.reportEcpmUrl): the eCPMs of the user's
 * shown ads ("ecpm_total", "ecpm_list"), summed per account (accid).</li>
 * <li>{@code /cloud/cal_level/get_user_level} (WebUrls.userLevelUrl): the placement level the
 * reported eCPMs earn (average of all shows: A from 40, B from 15 or with nothing reported, C
 * below), as user_cal_level; user_real_level is the same unless {@code state.settings} holds
 * {@link #USER_LEVEL} (then that level is the real one).</li>
 * </ul>
 */
final class AdRoutes {

    /** settings key: floor eCPM config replacing/adding positions of the default one. */
    static final String FLOOR_ECPM = "ad.floor_ecpm";
    /** settings key: a fixed real user level ("A", "B", "C"). */
    static final String USER_LEVEL = "ad.user_level";

    static final double LEVEL_A_ECPM = 40.0;
    static final double LEVEL_B_ECPM = 15.0;

    /** Every ad event received, in order, each as the JSON object the app sent. */
    private static final List<String> topOnEvents = new ArrayList<>();
    /** Per account: {sum of eCPMs, number of shows} reported through report_user_ecpm. */
    private static final Map<String, double[]> ecpmByAccount = new LinkedHashMap<>();
    /** Per account: the push ids sent with the last level request. */
    private static final Map<String, String[]> pushIdsByAccount = new LinkedHashMap<>();

    private AdRoutes() {
    }

    static void register(StubServer s) {
        s.route("/topOnLog/sdkbatch", AdRoutes::topOnLogBatch);
        s.route("/config/floor_ecpm_conf/index", req -> StubServer.ok(floorConfig(s)));
        s.route("/cloud/cal_level/report_user_ecpm", AdRoutes::reportUserEcpm);
        s.route("/cloud/cal_level/get_user_level", req -> userLevel(s, req));
    }

    private static Object topOnLogBatch(StubServer.Request req) {
        JsonArray events;
        try {
            JsonElement content = JsonParser.parseString(req.get("content"));
            events = content.isJsonArray() ? content.getAsJsonArray() : null;
        } catch (RuntimeException e) {
            events = null;
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        if (events == null) {
            answer.put("code", "1");
            answer.put("status", "1");
            answer.put("message", "content is not a list of events");
            return answer;
        }
        synchronized (AdRoutes.class) {
            for (JsonElement event : events) {
                topOnEvents.add(event.toString());
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("received", events.size());
        answer.put("code", "0");
        answer.put("status", "0");
        answer.put("message", "ok");
        answer.put("data", data);
        return answer;
    }

    private static Map<String, Object> floorConfig(StubServer s) {
        Map<String, Object> floors = new LinkedHashMap<>();
        floors.put("open", floor(15, 30));
        floors.put("bignormal", floor(8, 30));
        floors.put("bigxrhb", floor(8, 30));
        floors.put("rewardvideonormal", floor(20, 30));
        floors.put("rewardvideoxrfl", floor(20, 30));
        floors.put("rewardvideoxrhb", floor(20, 30));
        floors.put("insertnormal", floor(12, 30));
        floors.put("insertsmall", floor(12, 30));
        floors.put("insertsmall2", floor(12, 30));
        Object set = s.state.settings.get(FLOOR_ECPM);
        if (set instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) set).entrySet()) {
                floors.put(String.valueOf(entry.getKey()), entry.getValue());
            }
        }
        return floors;
    }

    private static Map<String, Object> floor(double ecpm, int limitMinutes) {
        Map<String, Object> floor = new LinkedHashMap<>();
        floor.put("ecpm", ecpm);
        floor.put("limit_time", limitMinutes);
        return floor;
    }

    private static Object reportUserEcpm(StubServer.Request req) {
        double total;
        try {
            total = Double.parseDouble(req.get("ecpm_total"));
        } catch (NumberFormatException e) {
            return StubServer.fail("1", "ecpm_total is not a number");
        }
        int shows;
        try {
            JsonElement list = JsonParser.parseString(req.get("ecpm_list"));
            shows = list.isJsonArray() ? list.getAsJsonArray().size() : 0;
        } catch (RuntimeException e) {
            shows = 0;
        }
        if (shows == 0) {
            return StubServer.fail("1", "ecpm_list is empty");
        }
        double[] sum;
        synchronized (AdRoutes.class) {
            sum = ecpmByAccount.computeIfAbsent(req.get("accid"), k -> new double[2]);
            sum[0] += total;
            sum[1] += shows;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("ecpm_total", sum[0]);
        data.put("ecpm_times", (long) sum[1]);
        return StubServer.ok(data);
    }

    private static Object userLevel(StubServer s, StubServer.Request req) {
        String accid = req.get("accid");
        String calLevel;
        synchronized (AdRoutes.class) {
            pushIdsByAccount.put(accid, new String[]{req.get("cid"), req.get("gtcid")});
            double[] sum = ecpmByAccount.get(accid);
            calLevel = levelOf(sum == null || sum[1] == 0 ? -1 : sum[0] / sum[1]);
        }
        Object fixed = s.state.settings.get(USER_LEVEL);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("user_cal_level", calLevel);
        data.put("user_real_level", fixed != null ? String.valueOf(fixed) : calLevel);
        return StubServer.ok(data);
    }

    /** The level of an average eCPM; a negative one (nothing reported) is the default B. */
    static String levelOf(double averageEcpm) {
        if (averageEcpm < 0) {
            return "B";
        }
        return averageEcpm >= LEVEL_A_ECPM ? "A" : averageEcpm >= LEVEL_B_ECPM ? "B" : "C";
    }

    /** The ad events received so far, oldest first (for tests). */
    static synchronized List<String> topOnEvents() {
        return Collections.unmodifiableList(new ArrayList<>(topOnEvents));
    }

    /** {sum of eCPMs, number of shows} reported for an account, or null (for tests). */
    static synchronized double[] ecpmReported(String accid) {
        double[] sum = ecpmByAccount.get(accid);
        return sum == null ? null : sum.clone();
    }

    /** {cid, gtcid} sent with the account's last level request, or null (for tests). */
    static synchronized String[] pushIds(String accid) {
        String[] ids = pushIdsByAccount.get(accid);
        return ids == null ? null : ids.clone();
    }

    static synchronized void reset() {
        topOnEvents.clear();
        ecpmByAccount.clear();
        pushIdsByAccount.clear();
    }
}
