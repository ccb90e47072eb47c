package stubserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The server stand-in's walk endpoints: step sync and stages (syncstep), coin bubbles
 * (timesaward), stage claims (award), reward-video claims (get_coin_v3), the withdraw bubble
 * (bubble_redbag), the home activity guide (suspension) and the step exchange (step_coin).
 *
 * <p>Each user keeps one {@link Walk} in State.User.values under "walk": today's steps and stages,
 * the bubbles, the exchange counters and the steps of past days. Coins go to State.User.coins,
 * which the other areas share. A new day moves today's steps into the history and starts over.
 */
public final class WalkRoutes {

    /** Step targets of the five stages and their coins. */
    static final int[] STAGE_STEPS = {500, 1500, 3000, 4500, 6000};
    public static final int[] STAGE_GOLD = {10, 20, 30, 50, 80};
    /** Reported steps above this (or below 0) are illegal. */
    static final int MAX_DAY_STEPS = 100000;
    /** Claims a day per bubble type (1, 2, 3). */
    static final int BUBBLE_CLAIMS_PER_TYPE = 10;
    /** Withdraw bubble: coins each, claims a day, seconds between claims. */
    static final int WITHDRAW_COINS = 100;
    static final int WITHDRAW_PER_DAY = 5;
    static final int WITHDRAW_WAIT_SECONDS = 600;
    /** Step exchange: daily maximum, per-exchange maximum, steps per energy, the type the app sends back, cooldown. */
    static final int EXCHANGE_MAX_STEP = 10000;
    static final int EXCHANGE_SINGLE_MAX = 3000;
    static final int EXCHANGE_RATIO = 100;
    static final int EXCHANGE_TYPE = 8;
    static final int EXCHANGE_COOLDOWN_SECONDS = 30;
    /** Coupons of the exchange grid: id -> {steps needed, price in yuan}. */
    static final Map<String, double[]> COUPONS = new LinkedHashMap<>();

    static {
        COUPONS.put("1", new double[]{3000, 0.3});
        COUPONS.put("2", new double[]{6000, 0.5});
        COUPONS.put("3", new double[]{10000, 1.0});
    }

    /** One user's walk state. */
    public static final class Walk {
        LocalDate day;
        public int steps;
        /** Per stage: 0 not reached, 3 reached and claimable, 1 claimed. */
        public final int[] got = new int[STAGE_STEPS.length];
        /** Per stage: 1 while the video-doubled claim is open. */
        final int[] dc = new int[STAGE_STEPS.length];
        int nextBubbleId = 1;
        /** Open coin bubbles by type: {id, coin}. */
        final Map<Integer, int[]> bubbles = new TreeMap<>();
        final int[] bubbleClaims = new int[4];
        /** Coins of the last claimed bubble of each type, which a reward video doubles once. */
        final int[] lastBubbleCoin = new int[4];
        int withdrawClaims;
        long withdrawAvailableAt;
        /** Step exchange: steps exchanged today, steps added by bubbles, cooldown end. */
        public int claimedStep;
        int bonusStep;
        long exchangeAvailableAt;
        /** Exchange bubbles claimed today, by idx. */
        final Map<String, Boolean> exchangeBubblesTaken = new LinkedHashMap<>();
        public final Map<String, Boolean> couponsTaken = new LinkedHashMap<>();
        /** Steps of past days. */
        final TreeMap<LocalDate, Integer> history = new TreeMap<>();
    }

    private WalkRoutes() {
    }

    static void register(StubServer s) {
        s.route("/syncstep/index", req -> withUser(s, req, user -> syncStep(walk(user), req)));
        s.route("/syncstep/all_stage_info", req -> withUser(s, req, user -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("step", stages(walk(user)));
            return StubServer.ok(data);
        }));
        s.route("/award/index", req -> withUser(s, req, user -> claimStage(user, req)));
        s.route("/timesaward/timesaward/timesaward_with_grading", req -> withUser(s, req, user -> claimBubble(user, req)));
        s.route("/timesaward/timesaward/get_coin_v3", req -> withUser(s, req, user -> videoReward(user, req)));
        s.route("/bubble_redbag/bubble_redbag/withdraw_with_grading", req -> withUser(s, req, user -> {
            Map<String, Object> data = new LinkedHashMap<>();
            Walk walk = walk(user);
            data.put("show_withdraw", walk.withdrawClaims < WITHDRAW_PER_DAY ? 1 : 0);
            data.put("withdraw_info", withdrawInfo(walk));
            return StubServer.ok(data);
        }));
        s.route("/bubble_redbag/bubble_redbag/get_withdraw_coin", req -> withUser(s, req, user -> claimWithdraw(user)));
        s.route("/suspension/index/index", req -> withUser(s, req, user -> {
            Walk walk = walk(user);
            Map<String, Object> data = new LinkedHashMap<>();
            boolean show = walk.withdrawClaims < WITHDRAW_PER_DAY;
            data.put("status", show ? 1 : 0);
            if (show) {
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("text", "提现红包");
                info.put("icon_url", "");
                info.put("jump_type", "56");
                info.put("jump_url", "");
                info.put("ext_info", StubServer.GSON.toJson(withdrawInfo(walk)));
                data.put("info", info);
            }
            return StubServer.ok(data);
        }));
        s.route("/step_coin/get_info_v4", req -> withUser(s, req, user -> StubServer.ok(exchangeInfo(walk(user)))));
        s.route("/step_coin/get_v4_award", req -> withUser(s, req, user -> claimExchangeBubble(user, req)));
        s.route("/step_coin/get_tq", req -> withUser(s, req, user -> exchangeCoupon(user, req)));
    }

    // ---- accounts ----

    interface UserRoute {
        Object handle(State.User user);
    }

    static Object withUser(StubServer s, StubServer.Request req, UserRoute route) {
        State.User user = user(s, req);
        if (user == null) {
            return StubServer.fail("401", "请先登录");
        }
        synchronized (user) {
            return route.handle(user);
        }
    }

    /**
     * The account of a request: the token in "lt" (or "token"), else the account id the app's
     * common parameters carry ("accid").
     */
    static State.User user(StubServer s, StubServer.Request req) {
        State.User user = s.state.of(req, "lt", "token");
        if (user != null) {
            return user;
        }
        String accid = req.get("accid");
        if (accid.isEmpty()) {
            return null;
        }
        return s.state.find(candidate -> accid.equals(candidate.uid));
    }

    /** A success that changed the user's coins or cash: "user_gc" makes the app fetch its balance again. */
    static Map<String, Object> coinsChanged(Object data) {
        Map<String, Object> answer = StubServer.ok(data);
        answer.put("user_gc", "1");
        return answer;
    }

    /** The user's walk state, rolled over to today. */
    public static Walk walk(State.User user) {
        Walk walk = (Walk) user.values.get("walk");
        if (walk == null) {
            walk = new Walk();
            user.values.put("walk", walk);
        }
        LocalDate today = LocalDate.now();
        if (walk.day == null || !walk.day.equals(today)) {
            if (walk.day != null) {
                walk.history.put(walk.day, walk.steps);
            }
            walk.day = today;
            walk.steps = 0;
            for (int i = 0; i < STAGE_STEPS.length; i++) {
                walk.got[i] = 0;
                walk.dc[i] = 0;
            }
            walk.bubbles.clear();
            for (int type = 1; type <= 3; type++) {
                walk.bubbleClaims[type] = 0;
                walk.lastBubbleCoin[type] = 0;
                newBubble(walk, type);
            }
            walk.withdrawClaims = 0;
            walk.withdrawAvailableAt = 0;
            walk.claimedStep = 0;
            walk.bonusStep = 0;
            walk.exchangeAvailableAt = 0;
            walk.exchangeBubblesTaken.clear();
            walk.couponsTaken.clear();
        }
        return walk;
    }

    // ---- steps and stages ----

    private static Object syncStep(Walk walk, StubServer.Request req) {
        int reported = req.getInt("step", 0);
        Map<String, Object> data = new LinkedHashMap<>();
        if (reported < 0 || reported > MAX_DAY_STEPS) {
            data.put("illegal", "1");
            return StubServer.ok(data);
        }
        setSteps(walk, reported);
        data.put("illegal", "0");
        data.put("step", stages(walk));
        data.put("sync_wx_status", "1");
        data.put("and_step", walk.steps);
        data.put("reapply_stage_status", 0);
        data.put("stage_repair_status", 0);
        data.put("today_data", todayData(walk.steps));
        List<Map<String, Object>> bubbles = new ArrayList<>();
        for (Map.Entry<Integer, int[]> entry : walk.bubbles.entrySet()) {
            Map<String, Object> bubble = new LinkedHashMap<>();
            bubble.put("id", entry.getValue()[0]);
            bubble.put("coin", entry.getValue()[1]);
            bubble.put("type", entry.getKey());
            bubble.put("step", 0);
            bubble.put("display", true);
            bubble.put("series", walk.bubbleClaims[entry.getKey()]);
            bubble.put("series_status", 0);
            bubbles.add(bubble);
        }
        data.put("luck_bubble", bubbles);
        return StubServer.ok(data);
    }

    /** Today's steps never go down; reaching a stage makes it claimable. */
    public static void setSteps(Walk walk, int steps) {
        walk.steps = Math.max(walk.steps, steps);
        for (int i = 0; i < STAGE_STEPS.length; i++) {
            if (walk.got[i] == 0 && walk.steps >= STAGE_STEPS[i]) {
                walk.got[i] = 3;
            }
        }
    }

    static Map<String, Object> todayData(int steps) {
        Map<String, Object> today = new LinkedHashMap<>();
        today.put("distance", Math.round(steps * 0.0007 * 100) / 100.0);
        today.put("calorie", Math.round(steps * 0.04 * 10) / 10.0);
        today.put("step_time", steps / 100);
        return today;
    }

    private static List<Map<String, Object>> stages(Walk walk) {
        List<Map<String, Object>> list = new ArrayList<>();
        int last = STAGE_STEPS[STAGE_STEPS.length - 1];
        for (int i = 0; i < STAGE_STEPS.length; i++) {
            Map<String, Object> stage = new LinkedHashMap<>();
            stage.put("gold", STAGE_GOLD[i]);
            stage.put("step", STAGE_STEPS[i]);
            stage.put("got", walk.got[i]);
            stage.put("position_rate", STAGE_STEPS[i] / (double) last);
            stage.put("dc_status", walk.dc[i]);
            list.add(stage);
        }
        return list;
    }

    /** stage: the 1-based stage; is_double 1 claims the video-doubled coins of a claimed stage. */
    private static Object claimStage(State.User user, StubServer.Request req) {
        Walk walk = walk(user);
        int stage = req.getInt("stage", 0);
        if (stage < 1 || stage > STAGE_STEPS.length) {
            return StubServer.fail("1", "阶段不存在");
        }
        int i = stage - 1;
        int coin = STAGE_GOLD[i];
        if ("1".equals(req.get("is_double"))) {
            if (walk.got[i] != 1 || walk.dc[i] != 1) {
                return StubServer.fail("1", "奖励已领取");
            }
            walk.dc[i] = 0;
        } else {
            if (walk.got[i] == 1) {
                return StubServer.fail("1", "奖励已领取");
            }
            if (walk.got[i] == 0) {
                return StubServer.fail("1", "步数未达标");
            }
            walk.got[i] = 1;
            walk.dc[i] = 1;
        }
        user.coins += coin;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("coin", coin);
        data.put("step", stages(walk));
        return coinsChanged(data);
    }

    // ---- coin bubbles ----

    private static void newBubble(Walk walk, int type) {
        if (walk.bubbleClaims[type] >= BUBBLE_CLAIMS_PER_TYPE) {
            walk.bubbles.remove(type);
            return;
        }
        int id = walk.nextBubbleId++;
        int coin = (4 - type) * 10 + (id * 7) % 10;
        walk.bubbles.put(type, new int[]{id, coin});
    }

    private static Object claimBubble(State.User user, StubServer.Request req) {
        Walk walk = walk(user);
        int id = req.getInt("id", -1);
        for (Map.Entry<Integer, int[]> entry : walk.bubbles.entrySet()) {
            if (entry.getValue()[0] == id) {
                int type = entry.getKey();
                int coin = entry.getValue()[1];
                user.coins += coin;
                walk.bubbleClaims[type]++;
                walk.lastBubbleCoin[type] = coin;
                newBubble(walk, type);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("coin", coin);
                return coinsChanged(data);
            }
        }
        return StubServer.fail("1", "气泡已领取");
    }

    /**
     * A watched reward video: types 5, 6, 7 double the last claimed bubble of type 1, 2, 3;
     * the exchange type turns the waiting steps into energy (coins).
     */
    private static Object videoReward(State.User user, StubServer.Request req) {
        Walk walk = walk(user);
        int type = req.getInt("type", 0);
        Map<String, Object> data = new LinkedHashMap<>();
        if (type >= 5 && type <= 7) {
            int bubbleType = type - 4;
            int coin = walk.lastBubbleCoin[bubbleType];
            if (coin <= 0) {
                return StubServer.fail("1", "奖励已领取");
            }
            walk.lastBubbleCoin[bubbleType] = 0;
            user.coins += coin;
            data.put("coin", coin);
            return coinsChanged(data);
        }
        if (type == EXCHANGE_TYPE) {
            return exchangeSteps(user, walk);
        }
        return StubServer.fail("1", "未知的奖励");
    }

    // ---- withdraw bubble ----

    private static Map<String, Object> withdrawInfo(Walk walk) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("redbag_name", "提现红包");
        info.put("type", "withdraw");
        info.put("img_url", "");
        long wait = (walk.withdrawAvailableAt - System.currentTimeMillis()) / 1000;
        info.put("countdown", (int) Math.max(0, wait));
        info.put("show_banner", 1);
        info.put("show_insert", 1);
        info.put("withdraw_num", WITHDRAW_COINS);
        info.put("is_bind_zfb", 0);
        return info;
    }

    private static Object claimWithdraw(State.User user) {
        Walk walk = walk(user);
        if (walk.withdrawClaims >= WITHDRAW_PER_DAY) {
            return StubServer.fail("1", "今日奖励已领完");
        }
        if (walk.withdrawAvailableAt > System.currentTimeMillis()) {
            return StubServer.fail("1", "领取时间还未到达");
        }
        walk.withdrawClaims++;
        walk.withdrawAvailableAt = System.currentTimeMillis() + WITHDRAW_WAIT_SECONDS * 1000L;
        user.coins += WITHDRAW_COINS;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("coin", WITHDRAW_COINS);
        return coinsChanged(data);
    }

    // ---- step exchange ----

    /** Steps that can still be exchanged today. */
    private static int waitClaimStep(Walk walk) {
        int available = walk.steps + walk.bonusStep - walk.claimedStep;
        return Math.max(0, Math.min(available, EXCHANGE_MAX_STEP - walk.claimedStep));
    }

    private static Map<String, Object> exchangeInfo(Walk walk) {
        int wait = waitClaimStep(walk);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("max_step", EXCHANGE_MAX_STEP);
        data.put("type", EXCHANGE_TYPE);
        data.put("ratio", EXCHANGE_RATIO);
        data.put("claimed_step", walk.claimedStep);
        data.put("wait_claim_coin", wait / EXCHANGE_RATIO);
        data.put("wait_claim_step", wait);
        data.put("stage_repair_status", 0);
        data.put("stage_repair_coin", 0);
        data.put("total_step", walk.steps + walk.bonusStep);
        data.put("single_max_step", EXCHANGE_SINGLE_MAX);
        long cooldown = (walk.exchangeAvailableAt - System.currentTimeMillis()) / 1000;
        data.put("count_down", (int) Math.max(0, cooldown));
        List<Map<String, Object>> bubbles = new ArrayList<>();
        bubbles.add(exchangeBubble(walk, "1", "step", 300));
        bubbles.add(exchangeBubble(walk, "2", "coin", 20));
        bubbles.add(exchangeBubble(walk, "3", "yesterday_step", yesterdayBonus(walk)));
        bubbles.add(exchangeBubble(walk, "4", "step", 500));
        data.put("bubble_infos", bubbles);
        data.put("red_packet_list", coupons(walk));
        return data;
    }

    /** The coupon grid: status 2 exchanged today, 1 enough steps to exchange, 4 not yet. */
    private static List<Map<String, Object>> coupons(Walk walk) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, double[]> entry : COUPONS.entrySet()) {
            int steps = (int) entry.getValue()[0];
            int status = walk.couponsTaken.containsKey(entry.getKey()) ? 2 : walk.steps + walk.bonusStep >= steps ? 1 : 4;
            Map<String, Object> coupon = new LinkedHashMap<>();
            coupon.put("l_id", entry.getKey());
            coupon.put("total_step", steps);
            coupon.put("price", entry.getValue()[1]);
            coupon.put("status", status);
            coupon.put("title", entry.getValue()[1] + "元");
            coupon.put("sub_title", steps + "步");
            coupon.put("bottom_title", status == 2 ? "已兑换" : status == 1 ? "可兑换" : "步数未达到");
            coupon.put("open_time", "");
            list.add(coupon);
        }
        return list;
    }

    /** A tenth of yesterday's steps, at most 1000. */
    private static int yesterdayBonus(Walk walk) {
        Integer yesterday = walk.history.get(walk.day.minusDays(1));
        return yesterday == null ? 0 : Math.min(1000, yesterday / 10);
    }

    private static Map<String, Object> exchangeBubble(Walk walk, String idx, String type, int value) {
        boolean taken = walk.exchangeBubblesTaken.containsKey(idx);
        Map<String, Object> bubble = new LinkedHashMap<>();
        bubble.put("count_cown", taken ? 3600 : 0);
        bubble.put("got_num", taken ? 1 : 0);
        bubble.put("ad_type", "yesterday_step".equals(type) ? "1" : "0");
        bubble.put("value", String.valueOf(taken ? 0 : value));
        bubble.put("idx", idx);
        bubble.put("type", type);
        return bubble;
    }

    private static Object claimExchangeBubble(State.User user, StubServer.Request req) {
        Walk walk = walk(user);
        String idx = req.get("idx");
        for (Object item : (List<?>) exchangeInfo(walk).get("bubble_infos")) {
            @SuppressWarnings("unchecked")
            Map<String, Object> bubble = (Map<String, Object>) item;
            if (!idx.equals(bubble.get("idx"))) {
                continue;
            }
            int value = Integer.parseInt((String) bubble.get("value"));
            if (walk.exchangeBubblesTaken.containsKey(idx) || value <= 0) {
                return StubServer.fail("1", "奖励已领取");
            }
            walk.exchangeBubblesTaken.put(idx, true);
            String type = (String) bubble.get("type");
            if ("coin".equals(type)) {
                user.coins += value;
            } else {
                walk.bonusStep += value;
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("award", String.valueOf(value));
            data.put("type", type);
            return coinsChanged(data);
        }
        return StubServer.fail("1", "气泡不存在");
    }

    /** Exchanges the waiting steps, at most single_max_step of them, into energy. */
    private static Object exchangeSteps(State.User user, Walk walk) {
        if (walk.claimedStep >= EXCHANGE_MAX_STEP) {
            return StubServer.fail("1", "今日步数已兑换完，请明日再来！");
        }
        if (walk.exchangeAvailableAt > System.currentTimeMillis()) {
            return StubServer.fail("1", "兑换冷却中，请稍后再来");
        }
        int steps = Math.min(waitClaimStep(walk), EXCHANGE_SINGLE_MAX);
        int energy = steps / EXCHANGE_RATIO;
        if (energy < 5) {
            return StubServer.fail("1", "步数未到达，起来走走吧！");
        }
        walk.claimedStep += steps;
        walk.exchangeAvailableAt = System.currentTimeMillis() + EXCHANGE_COOLDOWN_SECONDS * 1000L;
        user.coins += energy;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("coin", energy);
        return coinsChanged(data);
    }

    private static Object exchangeCoupon(State.User user, StubServer.Request req) {
        Walk walk = walk(user);
        String id = req.get("l_id");
        double[] coupon = COUPONS.get(id);
        if (coupon == null) {
            return StubServer.fail("1", "红包不存在");
        }
        if (walk.couponsTaken.containsKey(id)) {
            return StubServer.fail("1", "今日已兑换");
        }
        if (walk.steps + walk.bonusStep < coupon[0]) {
            return StubServer.fail("1", "步数还未达到，继续走走吧");
        }
        walk.couponsTaken.put(id, true);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("tq_id", "tq" + user.uid + "_" + id + "_" + walk.day);
        data.put("price", coupon[1]);
        return StubServer.ok(data);
    }
}
