package stubserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The server stand-in's record endpoints: the daily step record (syncstep/get_step_record) and
 * the body info (body_info get and update). Body info is kept per user in State.User.values under
 * "body"; the record reads the walk state of WalkRoutes.
 */
public final class RecordRoutes {

    /** Days the record covers, today included. */
    static final int RECORD_DAYS = 30;
    static final int DEFAULT_GOAL = 7000;

    /** One user's body info, in the units the server keeps: cm, kg. */
    static final class Body {
        int sex;
        int height;
        int age;
        String weight = "";
        String bmi = "";
        int goal;
    }

    private RecordRoutes() {
    }

    static void register(StubServer s) {
        s.route("/syncstep/get_step_record", req -> WalkRoutes.withUser(s, req, user -> StubServer.ok(record(user))));
        s.route("/body_info/get_body_info", req -> WalkRoutes.withUser(s, req, user -> StubServer.ok(bodyData(body(user)))));
        s.route("/body_info/update_body_info", req -> WalkRoutes.withUser(s, req, user -> update(body(user), req)));
    }

    static Body body(State.User user) {
        Body body = (Body) user.values.get("body");
        if (body == null) {
            body = new Body();
            user.values.put("body", body);
        }
        return body;
    }

    /** For a test: the user's body info as the get endpoint answers it. */
    public static Map<String, Object> bodyOf(State.User user) {
        synchronized (user) {
            return bodyData(body(user));
        }
    }

    /** For a test: the user's body info (sex 1/2, cm, years, kg as text, BMI as text, step goal). */
    public static void setBody(State.User user, int sex, int height, int age, String weight, String bmi, int goal) {
        synchronized (user) {
            Body body = body(user);
            body.sex = sex;
            body.height = height;
            body.age = age;
            body.weight = weight;
            body.bmi = bmi;
            body.goal = goal;
        }
    }

    /** For a test: the steps of one day, today or a past one. */
    public static void setDaySteps(State.User user, LocalDate day, int steps) {
        synchronized (user) {
            WalkRoutes.Walk walk = WalkRoutes.walk(user);
            if (day.equals(walk.day)) {
                WalkRoutes.setSteps(walk, steps);
            } else {
                walk.history.put(day, steps);
            }
        }
    }

    private static Map<String, Object> bodyData(Body body) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("sex", body.sex);
        data.put("height", body.height);
        data.put("age", body.age);
        data.put("weight", body.weight);
        data.put("bmi", body.bmi);
        data.put("goal", body.goal);
        return data;
    }

    /** Each field is stored when it is sent and not empty; a number field must parse. */
    private static Object update(Body body, StubServer.Request req) {
        try {
            String sex = req.get("sex");
            if (!sex.isEmpty()) {
                body.sex = Integer.parseInt(sex);
            }
            String height = req.get("height");
            if (!height.isEmpty()) {
                body.height = Integer.parseInt(height.trim());
            }
            String age = req.get("age");
            if (!age.isEmpty()) {
                body.age = Integer.parseInt(age.trim());
            }
            String weight = req.get("weight");
            if (!weight.isEmpty()) {
                double kg = Double.parseDouble(weight.trim());
                body.weight = kg == 0 ? "" : String.valueOf(kg);
            }
            String bmi = req.get("bmi");
            if (!bmi.isEmpty()) {
                body.bmi = bmi;
            }
            String goal = req.get("goal");
            if (!goal.isEmpty()) {
                body.goal = Integer.parseInt(goal.trim());
            }
        } catch (NumberFormatException e) {
            return StubServer.fail("1", "参数错误");
        }
        return StubServer.ok(bodyData(body));
    }

    /** The last RECORD_DAYS days, oldest first, today last. */
    private static List<Map<String, Object>> record(State.User user) {
        WalkRoutes.Walk walk = WalkRoutes.walk(user);
        int goal = body(user).goal > 0 ? body(user).goal : DEFAULT_GOAL;
        List<Map<String, Object>> days = new ArrayList<>();
        LocalDate today = walk.day;
        for (int back = RECORD_DAYS - 1; back >= 0; back--) {
            LocalDate day = today.minusDays(back);
            int steps = back == 0 ? walk.steps : walk.history.getOrDefault(day, 0);
            Map<String, Object> dayData = WalkRoutes.todayData(steps);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("step", steps);
            item.put("calorie", String.valueOf(dayData.get("calorie")));
            item.put("date", day.toString());
            item.put("step_time", String.valueOf(dayData.get("step_time")));
            item.put("distance", String.valueOf(dayData.get("distance")));
            item.put("goal", goal);
            days.add(item);
        }
        return days;
    }
}
