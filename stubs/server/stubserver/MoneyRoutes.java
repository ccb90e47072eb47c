/*
 * Serves the app's money and task endpoints from per-user state held in memory, so every balance,
 * sign-in streak, task count and withdrawal order lives only in State.User fields and values for
 * as long as the server runs. Each route looks up the account, locks it, checks and updates that
 * state, and answers through StubServer.ok or fail. A withdrawal order here only lowers cashCents
 * or uses up a top-up item, then appends an entry to money.orders; no money is sent to the bound
 * Alipay or WeChat account.
 */
package stubserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The server stand-in's endpoints for money and tasks (see StubServer): the withdraw / top-up
 * items, withdrawal accounts (bind, Alipay sign string) and orders, the new-person red packet, the
 * home video cash packet with its lucky draw, the daily sign-in, the Alipay 7-day sign-in, the task
 * list with its rewards and the task list's video cash task.
 *
 * Money: State.User.cashCents is the cash balance (cents) and State.User.coins the coins. Awards in
 * cash are added to cashCents; an order is paid by a top-up item of the same amount that is ready
 * (source "6" once, source "7" after its videos) or else from cashCents. The account is the one of
 * "lt", or else of the common param "accid".
 *
 * Per-user values (State.User.values, keys "money.*") a test may read or set: item6_used (Boolean),
 * item7_day (ISO date the "tomorrow" item was first listed; before today it is in progress),
 * item7_ad (videos watched), orders (List of Map: type, cents, account), fresh_status (1 open,
 * 2 claimed, 3 doubled), pkt_round, pkt_times, pkt_last_award (cents a double may pay),
 * sign_days / sign_last (daily sign-in: days signed in the cycle, ISO date of the last),
 * alisign_days / alisign_last (the same for the Alipay sign-in), task.N (times task N was
 * rewarded), task8_last (millis of the last video task reward), vc_times / vc_v1 / vc_v2 / vc_v3 /
 * vc_status (the task list's video cash task).
 * Settings (State.settings): "money.wheel_award" (String) forces the lucky draw's result ("0"
 * loses); "money.task_video_cooldown" (Integer seconds, default 30) between video tasks.
 */
final class MoneyRoutes {

    static final String WHEEL_AWARD = "money.wheel_award";
    static final String TASK_VIDEO_COOLDOWN = "money.task_video_cooldown";

    private static final int ITEM6_CENTS = 30;
    private static final int ITEM7_CENTS = 500;
    private static final int ITEM7_AD_TOTAL = 3;
    private static final int FRESH_CENTS = 50;
    private static final int PACKET_ROUND_TIMES = 5;
    private static final int PACKET_CENTS = 30;
    private static final String[] WHEEL_AWARDS = {"0.3", "0.2", "0.1", "1.0"};
    private static final int[] SIGN_CENTS = {30, 50, 60, 80, 100, 150, 2000};
    private static final int[] ALISIGN_CENTS = {30, 30, 50, 50, 80, 100, 200};
    private static final int TASK_VIDEO_TIMES = 10;
    private static final int VIDEO_CASH_TIMES = 3;
    private static final int VIDEO_CASH_COINS = 100;
    private static final int VIDEO_CASH_CENTS = 30;

    private MoneyRoutes() {
    }

    static void register(StubServer s) {
        registerItems(s);
        registerAccounts(s);
        registerFreshReward(s);
        registerCashPacket(s);
        registerSign(s);
        registerAlipaySign(s);
        registerTasks(s);
        registerVideoCash(s);
    }

    // ---- withdraw / top-up items (RechargeManager) ----

    private static void registerItems(StubServer s) {
        // itemListUrl: data.list of RechargeItemBean.
        s.route("/wdd_and/item_list", req -> {
            State.User user = user(s, req);
            if (user == null) {
                return notLoggedIn();
            }
            synchronized (user) {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("list", items(user));
                return StubServer.ok(data);
            }
        });
        // uploadSourceUrl: one more video of the source "7" item watched (now_ad = the count before).
        s.route("/wdd_and/upload_source_7", req -> {
            State.User user = user(s, req);
            if (user == null) {
                return notLoggedIn();
            }
            synchronized (user) {
                if (!"3".equals(item7Status(user))) {
                    return StubServer.fail("1", "当前无需观看视频");
                }
                int watched = Math.max(intValue(user, "money.item7_ad"), req.getInt("now_ad", 0) + 1);
                user.values.put("money.item7_ad", Math.min(ITEM7_AD_TOTAL, watched));
                return StubServer.ok(new LinkedHashMap<>());
            }
        });
    }

    private static List<Map<String, Object>> items(State.User user) {
        List<Map<String, Object>> list = new ArrayList<>();
        if (!Boolean.TRUE.equals(user.values.get("money.item6_used"))) {
            list.add(item(yuan(ITEM6_CENTS), "6", "1", 0, 0, "新人专享"));
        }
        list.add(item(yuan(ITEM7_CENTS), "7", item7Status(user), ITEM7_AD_TOTAL, intValue(user, "money.item7_ad"), "看视频"));
        // The whole cash balance; "0" when empty, which the app leaves out.
        list.add(item(user.cashCents == 0 ? "0" : yuan(user.cashCents), "5", "1", 0, 0, ""));
        list.add(item("30", "1", "0", 0, 0, ""));
        list.add(item("50", "1", "0", 0, 0, ""));
        list.add(item("150", "1", "0", 0, 0, ""));
        return list;
    }

    private static Map<String, Object> item(String money, String source, String status, int adTotal, int nowAd, String label) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("price", money);
        item.put("source", source);
        item.put("status", status);
        item.put("moeny", money);
        item.put("ad_total", adTotal);
        item.put("now_ad", nowAd);
        item.put("label", label);
        item.put("text", "");
        return item;
    }

    /** "2" listed today for tomorrow, "3" videos to watch, "1" ready to withdraw. */
    private static String item7Status(State.User user) {
        Object day = user.values.get("money.item7_day");
        if (day == null) {
            day = LocalDate.now().toString();
            user.values.put("money.item7_day", day);
        }
        if (!LocalDate.parse(String.valueOf(day)).isBefore(LocalDate.now())) {
            return "2";
        }
        return intValue(user, "money.item7_ad") >= ITEM7_AD_TOTAL ? "1" : "3";
    }

    // ---- withdrawal accounts and orders (takecash) ----

    private static void registerAccounts(StubServer s) {
        // getBindUrl: data.antAccount / data.chatAccount, empty objects when not bound.
        s.route("/account/get_bind", req -> {
            State.User user = user(s, req);
            if (user == null) {
                return notLoggedIn();
            }
            synchronized (user) {
                Map<String, Object> ant = new LinkedHashMap<>();
                if (!user.alipayUserId.isEmpty()) {
                    ant.put("openid", user.alipayUserId);
                }
                Map<String, Object> chat = new LinkedHashMap<>();
                if (!user.wechatOpenId.isEmpty()) {
                    chat.put("openid", user.wechatOpenId);
                    chat.put("nick", user.nickname);
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("antAccount", ant);
                data.put("chatAccount", chat);
                return StubServer.ok(data);
            }
        });
        // bindAccountUrl: type 1 Alipay (sdkcode, openid), type 2 WeChat (openid, unionid, nick, headpic).
        s.route("/account/bind", req -> {
            State.User user = user(s, req);
            if (user == null) {
                return notLoggedIn();
            }
            synchronized (user) {
                String openId = req.get("openid");
                if ("1".equals(req.get("type"))) {
                    if (req.get("sdkcode").isEmpty() || openId.isEmpty()) {
                        return StubServer.fail("1", "支付宝授权信息缺失");
                    }
                    user.alipayUserId = openId;
                } else if ("2".equals(req.get("type"))) {
                    if (openId.isEmpty()) {
                        return StubServer.fail("1", "微信授权信息缺失");
                    }
                    user.wechatOpenId = openId;
                    if (!req.get("nick").isEmpty() && user.nickname.isEmpty()) {
                        user.nickname = req.get("nick");
                    }
                } else {
                    return StubServer.fail("1", "不支持的账号类型");
                }
                return StubServer.ok(new LinkedHashMap<>());
            }
        });
        // signStrUrl: the Alipay authorisation info string (type 1).
        s.route("/account/signstr", req -> {
            if (!"1".equals(req.get("type"))) {
                return StubServer.fail("1", "不支持的账号类型");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("signStr", "apiname=com.alipay.account.auth&app_id=2021000000000000&biz_type=openservice"
                    + "&method=alipay.open.auth.sdk.code.get&product_id=APP_FAST_LOGIN&scope=kuaijie&sign_type=RSA2"
                    + "&target_id=" + UUID.randomUUID().toString().replace("-", ""));
            return StubServer.ok(data);
        });
        // createCashOrderUrl: a withdrawal of money (yuan) to the account bound for type.
        s.route("/cash_v2/create_order", req -> {
            State.User user = user(s, req);
            if (user == null) {
                return notLoggedIn();
            }
            synchronized (user) {
                String type = req.get("type");
                String account = "1".equals(type) ? user.alipayUserId : "2".equals(type) ? user.wechatOpenId : "";
                if (account.isEmpty()) {
                    return StubServer.fail("2", "请先绑定提现账号");
                }
                int cents = cents(req.get("money"));
                if (cents <= 0) {
                    return StubServer.fail("3", "提现金额有误");
                }
                if ("2".equals(type) && cents < 10) {
                    return StubServer.fail("3", "微信暂不支持低于0.1元提现");
                }
                if (!payByItem(user, cents)) {
                    if (user.cashCents < cents) {
                        return StubServer.fail("4", "余额不足");
                    }
                    user.cashCents -= cents;
                }
                Map<String, Object> order = addOrder(user, type, cents, account);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("order_id", order.get("order_id"));
                data.put("money", yuan(cents));
                return WalkRoutes.coinsChanged(data);
            }
        });
    }

    /** A ready top-up item of this amount pays the order and is used up. */
    private static boolean payByItem(State.User user, int cents) {
        if (cents == ITEM6_CENTS && !Boolean.TRUE.equals(user.values.get("money.item6_used"))) {
            user.values.put("money.item6_used", true);
            return true;
        }
        if (cents == ITEM7_CENTS && "1".equals(item7Status(user))) {
            // The next round is listed for tomorrow.
            user.values.put("money.item7_day", LocalDate.now().toString());
            user.values.put("money.item7_ad", 0);
            return true;
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> addOrder(State.User user, String type, int cents, String account) {
        List<Map<String, Object>> orders = (List<Map<String, Object>>) user.values.computeIfAbsent("money.orders", k -> new ArrayList<>());
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("order_id", "tx" + user.uid + "n" + (orders.size() + 1));
        order.put("type", type);
        order.put("cents", cents);
        order.put("account", account);
        orders.add(order);
        return order;
    }

    // ---- new-person red packet (NewPersonRepository) ----

    private static void registerFreshReward(StubServer s) {
        // freshRewardIndexUrl: data.status 1 while the packet is unopened, countdown (seconds), award.
        s.route("/freshreward/freshreward/index", req -> {
            State.User user = user(s, req);
            if (user == null) {
                return notLoggedIn();
            }
            synchronized (user) {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("status", freshStatus(user));
                data.put("countdown", 3);
                data.put("award", yuan(FRESH_CENTS));
                return StubServer.ok(data);
            }
        });
        // freshRewardUrl: opens the packet; data.award (yuan) is added to the cash.
        s.route("/freshreward/freshreward/get_reward", req -> {
            State.User user = user(s, req);
            if (user == null) {
                return notLoggedIn();
            }
            synchronized (user) {
                if (freshStatus(user) != 1) {
                    return StubServer.fail("1", "红包已领取");
                }
                user.values.put("money.fresh_status", 2);
                user.cashCents += FRESH_CENTS;
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("award", yuan(FRESH_CENTS));
                return WalkRoutes.coinsChanged(data);
            }
        });
        // freshRewardDbUrl: doubles the opened packet once.
        s.route("/freshreward/freshreward/get_reward_db", req -> {
            State.User user = user(s, req);
            if (user == null) {
                return notLoggedIn();
            }
            synchronized (user) {
                if (freshStatus(user) != 2) {
                    return StubServer.fail("1", "暂无可翻倍的红包");
                }
                user.values.put("money.fresh_status", 3);
                user.cashCents += FRESH_CENTS;
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("award", yuan(FRESH_CENTS));
                return WalkRoutes.coinsChanged(data);
            }
        });
    }

    private static int freshStatus(State.User user) {
        Object status = user.values.get("money.fresh_status");
        return status == null ? 1 : ((Number) status).intValue();
    }

    // ---- home video cash packet and lucky draw (CashPacketApi) ----

    private static void registerCashPacket(StubServer s) {
        // withdrawIndexV2Url: data.infos of the current round.
        s.route("/withdraw_activity/index_v2/index", req -> {
            State.User user = user(s, req);
            if (user == null) {
                return notLoggedIn();
            }
            synchronized (user) {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("infos", packetInfo(user));
                return StubServer.ok(data);
            }
        });
        // withdrawAwardV2Url: one video of the round watched; data.award_type 1 = cash in cents.
        s.route("/withdraw_activity/index_v2/get_award", req -> {
            State.User user = user(s, req);
            if (user == null) {
                return notLoggedIn();
            }
            synchronized (user) {
                int times = intValue(user, "money.pkt_times");
                if (times >= PACKET_ROUND_TIMES) {
                    return StubServer.fail("1", "本轮红包已领完，快去抽奖吧");
                }
                user.values.put("money.pkt_times", times + 1);
                user.values.put("money.pkt_last_award", PACKET_CENTS);
                user.cashCents += PACKET_CENTS;
                return WalkRoutes.coinsChanged(award("1", PACKET_CENTS));
            }
        });
        // dbAwardUrl: doubles the last packet once.
        s.route("/withdraw_activity/index_v2/get_db_award", req -> {
            State.User user = user(s, req);
            if (user == null) {
                return notLoggedIn();
            }
            synchronized (user) {
                int last = intValue(user, "money.pkt_last_award");
                if (last <= 0) {
                    return StubServer.fail("1", "暂无可翻倍的红包");
                }
                user.values.put("money.pkt_last_award", 0);
                user.cashCents += last;
                return WalkRoutes.coinsChanged(award("1", last));
            }
        });
        // turntableUrl: the lucky draw at the end of a round; data.status 1 won, award (yuan, a
        // value of the wheel), source (the round). A new round starts.
        s.route("/withdraw_activity/index_v2/get_turntable", req -> {
            State.User user = user(s, req);
            if (user == null) {
                return notLoggedIn();
            }
            synchronized (user) {
                if (intValue(user, "money.pkt_times") < PACKET_ROUND_TIMES) {
                    return StubServer.fail("1", "看完本轮视频才能抽奖");
                }
                int round = Math.max(1, intValue(user, "money.pkt_round"));
                Object forced = s.state.settings.get(WHEEL_AWARD);
                String award = forced != null ? String.valueOf(forced) : WHEEL_AWARDS[(round - 1) % WHEEL_AWARDS.length];
                int cents = cents(award);
                user.cashCents += cents;
                user.values.put("money.pkt_round", round + 1);
                user.values.put("money.pkt_times", 0);
                user.values.put("money.pkt_last_award", 0);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("status", cents > 0 ? 1 : 0);
                data.put("award", award);
                data.put("source", round);
                return cents > 0 ? WalkRoutes.coinsChanged(data) : StubServer.ok(data);
            }
        });
    }

    private static Map<String, Object> packetInfo(State.User user) {
        int times = intValue(user, "money.pkt_times");
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("status", times >= PACKET_ROUND_TIMES ? 2 : 1);
        info.put("now_round_num", Math.max(1, intValue(user, "money.pkt_round")));
        info.put("round_max_times", PACKET_ROUND_TIMES);
        info.put("round_now_times", times);
        return info;
    }

    private static Map<String, Object> award(String type, int cents) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("award_type", type);
        data.put("award", cents);
        return data;
    }

    // ---- daily sign-in (SignManager) ----

    private static void registerSign(StubServer s) {
        // signIndexUrl: data.status "1" (shown), sign_num, max_money, sign_info (7 days: status
        // "2" signed, "1" to claim today, "0" later).
        s.route("/sign/index_v2/index", req -> {
            State.User user = user(s, req);
            if (user == null) {
                return notLoggedIn();
            }
            synchronized (user) {
                int days = cycleDays(user, "money.sign_days", "money.sign_last");
                boolean today = signedToday(user, "money.sign_last");
                List<Map<String, Object>> info = new ArrayList<>();
                for (int i = 0; i < SIGN_CENTS.length; i++) {
                    Map<String, Object> day = new LinkedHashMap<>();
                    day.put("time", (i + 1) + "天");
                    day.put("show_money", yuan(SIGN_CENTS[i]));
                    day.put("id", String.valueOf(i + 1));
                    day.put("status", i < days ? "2" : (i == days && !today ? "1" : "0"));
                    info.add(day);
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("status", "1");
                data.put("sign_num", intValue(user, "money.sign_total"));
                data.put("max_money", yuan(SIGN_CENTS[SIGN_CENTS.length - 1]));
                data.put("sign_info", info);
                return StubServer.ok(data);
            }
        });
        // signUrl: signs day id today; data.award (cents), award_type "1" cash.
        s.route("/sign/index_v2/sign", req -> {
            State.User user = user(s, req);
            if (user == null) {
                return notLoggedIn();
            }
            synchronized (user) {
                if (signedToday(user, "money.sign_last")) {
                    return StubServer.fail("1", "今日已签到");
                }
                int days = cycleDays(user, "money.sign_days", "money.sign_last");
                if (!String.valueOf(days + 1).equals(req.get("id"))) {
                    return StubServer.fail("1", "签到信息有误");
                }
                int cents = SIGN_CENTS[days];
                user.values.put("money.sign_days", days + 1);
                user.values.put("money.sign_last", LocalDate.now().toString());
                user.values.put("money.sign_total", intValue(user, "money.sign_total") + 1);
                user.cashCents += cents;
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("award", String.valueOf(cents));
                data.put("award_type", "1");
                return WalkRoutes.coinsChanged(data);
            }
        });
    }

    /** Days signed in the current 7-day cycle: a full cycle starts again the next day. */
    private static int cycleDays(State.User user, String daysKey, String lastKey) {
        int days = intValue(user, daysKey);
        if (days >= 7 && !signedToday(user, lastKey)) {
            user.values.put(daysKey, 0);
            return 0;
        }
        return days;
    }

    private static boolean signedToday(State.User user, String lastKey) {
        return LocalDate.now().toString().equals(user.values.get(lastKey));
    }

    // ---- Alipay 7-day sign-in (AlipaySignManager) ----

    private static void registerAlipaySign(StubServer s) {
        // signActIndexUrl: data.showStatus "1" shows the entry.
        s.route("/withdraw_activity/sign_act_tx/index", req -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("showStatus", "1");
            return StubServer.ok(data);
        });
        // signActListUrl: data.list of the 7 days (status "2" signed, "1" today, "0" later).
        s.route("/withdraw_activity/sign_act_tx/getList", req -> {
            State.User user = user(s, req);
            if (user == null) {
                return notLoggedIn();
            }
            synchronized (user) {
                int days = cycleDays(user, "money.alisign_days", "money.alisign_last");
                boolean today = signedToday(user, "money.alisign_last");
                int todayIndex = today ? days - 1 : days;
                List<Map<String, Object>> list = new ArrayList<>();
                for (int i = 0; i < ALISIGN_CENTS.length; i++) {
                    Map<String, Object> day = new LinkedHashMap<>();
                    day.put("coin", "0");
                    day.put("money", yuan(ALISIGN_CENTS[i]));
                    day.put("id", String.valueOf(i + 1));
                    day.put("day", String.valueOf(i + 1));
                    day.put("status", i < days ? "2" : (i == days ? "1" : "0"));
                    day.put("is_today", i == todayIndex);
                    list.add(day);
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("list", list);
                return StubServer.ok(data);
            }
        });
        // signActSignUrl: signs today; data.num (the day), money (yuan, added to the cash for the
        // withdrawal that follows).
        s.route("/withdraw_activity/sign_act_tx/sign", req -> {
            State.User user = user(s, req);
            if (user == null) {
                return notLoggedIn();
            }
            synchronized (user) {
                if (signedToday(user, "money.alisign_last")) {
                    return StubServer.fail("1", "今日已签到");
                }
                int days = cycleDays(user, "money.alisign_days", "money.alisign_last");
                int cents = ALISIGN_CENTS[days];
                user.values.put("money.alisign_days", days + 1);
                user.values.put("money.alisign_last", LocalDate.now().toString());
                user.cashCents += cents;
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("num", String.valueOf(days + 1));
                data.put("money", yuan(cents));
                return WalkRoutes.coinsChanged(data);
            }
        });
    }

    // ---- task list and rewards (TaskCenterLoader, TaskSubmitter) ----

    private static void registerTasks(StubServer s) {
        // homeVideoTaskUrl: data[] of tasks.
        s.route("/index/getHomeVideoTask", req -> {
            State.User user = user(s, req);
            if (user == null) {
                return notLoggedIn();
            }
            synchronized (user) {
                return StubServer.ok(tasks(s, user));
            }
        });
        // taskRewardUrl: rewards task_id in coins; data.bonus, total (runs allowed), num (runs done).
        s.route("/reward/getTaskReward", req -> {
            State.User user = user(s, req);
            if (user == null) {
                return notLoggedIn();
            }
            synchronized (user) {
                String id = req.get("task_id");
                Map<String, Object> task = null;
                for (Map<String, Object> t : tasks(s, user)) {
                    if (id.equals(t.get("id"))) {
                        task = t;
                    }
                }
                if (task == null || "video_tx".equals(id)) {
                    return StubServer.fail("1", "任务不存在");
                }
                int status = (Integer) task.get("status");
                boolean video = "8".equals(id);
                if (video ? status == 2 : status != 1) {
                    return StubServer.fail("1", video ? "今日任务已完成" : "任务未完成");
                }
                int done = intValue(user, "money.task." + id) + 1;
                user.values.put("money.task." + id, done);
                if (video) {
                    user.values.put("money.task8_last", System.currentTimeMillis());
                }
                int bonus = Integer.parseInt(String.valueOf(task.get("coin")));
                user.coins += bonus;
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("food", 0);
                data.put("all_food", 0);
                data.put("bonus", String.valueOf(bonus));
                data.put("total", task.get("num"));
                data.put("num", done);
                Map<String, Object> answer = WalkRoutes.coinsChanged(data);
                answer.put("supc", 0);
                return answer;
            }
        });
    }

    private static List<Map<String, Object>> tasks(StubServer s, State.User user) {
        List<Map<String, Object>> tasks = new ArrayList<>();
        int vcTimes = intValue(user, "money.vc_times");
        tasks.add(task("video_tx", "看视频领现金", "看完3个视频即可提现", yuan(VIDEO_CASH_CENTS), "1",
                VIDEO_CASH_TIMES, vcTimes, vcTimes >= VIDEO_CASH_TIMES ? 2 : 0, 0));
        int videos = intValue(user, "money.task.8");
        int wait = 0;
        Object last = user.values.get("money.task8_last");
        if (last != null) {
            Object cooldown = s.state.settings.get(TASK_VIDEO_COOLDOWN);
            long end = ((Number) last).longValue() + 1000L * (cooldown == null ? 30 : ((Number) cooldown).intValue());
            wait = (int) Math.max(0, (end - System.currentTimeMillis() + 999) / 1000);
        }
        tasks.add(task("8", "看创意视频获取能量", "海量视频 上不封顶", "50", "2", TASK_VIDEO_TIMES, videos,
                videos >= TASK_VIDEO_TIMES ? 2 : 0, videos >= TASK_VIDEO_TIMES ? 0 : wait));
        tasks.add(onceTask(user, "3", "绑定微信号", "绑定微信号邀请好友PK步数", "300",
                !user.wechatOpenId.isEmpty() || !user.wechatUnionId.isEmpty()));
        tasks.add(onceTask(user, "4", "绑定手机号", "安全tx  获得更多能量", "700", !user.mobile.isEmpty()));
        tasks.add(onceTask(user, "5", "完成第一笔tx奖励", "tx红包到微信 零money花不完", "50",
                user.values.get("money.orders") != null));
        return tasks;
    }

    /** A task done once: 0 to do, 1 done and to claim, 2 claimed. */
    private static Map<String, Object> onceTask(State.User user, String id, String title, String des, String coin, boolean done) {
        boolean claimed = intValue(user, "money.task." + id) > 0;
        return task(id, title, des, coin, "1", 1, claimed ? 1 : 0, claimed ? 2 : (done ? 1 : 0), 0);
    }

    private static Map<String, Object> task(String id, String title, String des, String coin, String type,
                                            int num, int finish, int status, int time) {
        Map<String, Object> task = new LinkedHashMap<>();
        task.put("id", id);
        task.put("title", title);
        task.put("des", des);
        task.put("icon", "");
        task.put("food", 0);
        task.put("coin", coin);
        task.put("type", type);
        task.put("num", num);
        task.put("status", status);
        task.put("finish", finish);
        task.put("time", time);
        task.put("v_id", "");
        return task;
    }

    // ---- the task list's video cash task (CashApi) ----

    private static void registerVideoCash(StubServer s) {
        // withdrawIndexUrl: data.infos (VideoCashConfig).
        s.route("/withdraw_activity/index/index", req -> {
            State.User user = user(s, req);
            if (user == null) {
                return notLoggedIn();
            }
            synchronized (user) {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("infos", videoCash(user));
                return StubServer.ok(data);
            }
        });
        // withdrawAwardUrl: target v1 / v2 (coins), v3 (the cash, tq_value), withdraw (paid out to
        // the bound account, pay_type "2" WeChat or "1" Alipay); code "4" when today's runs are used.
        s.route("/withdraw_activity/index/get_award", req -> {
            State.User user = user(s, req);
            if (user == null) {
                return notLoggedIn();
            }
            synchronized (user) {
                if (intValue(user, "money.vc_times") >= VIDEO_CASH_TIMES) {
                    return StubServer.fail("4", "今日次数已用完");
                }
                String target = req.get("target");
                long now = System.currentTimeMillis() / 1000;
                Map<String, Object> data = new LinkedHashMap<>();
                String next = intValue(user, "money.vc_v2") > 0 ? "v3" : intValue(user, "money.vc_v1") > 0 ? "v2" : "v1";
                if ("withdraw".equals(target)) {
                    if (intValue(user, "money.vc_status") != 2) {
                        return StubServer.fail("1", "还不能提现");
                    }
                    String type = !user.wechatOpenId.isEmpty() ? "2" : !user.alipayUserId.isEmpty() ? "1" : "";
                    if (type.isEmpty()) {
                        return StubServer.fail("2", "请先绑定提现账号");
                    }
                    Map<String, Object> order = addOrder(user, type, VIDEO_CASH_CENTS, "2".equals(type) ? user.wechatOpenId : user.alipayUserId);
                    user.values.put("money.vc_times", intValue(user, "money.vc_times") + 1);
                    user.values.put("money.vc_v1", 0);
                    user.values.put("money.vc_v2", 0);
                    user.values.put("money.vc_v3", 0);
                    user.values.put("money.vc_status", 1);
                    data.put("tq_id", order.get("order_id"));
                    data.put("tq_value", yuan(VIDEO_CASH_CENTS));
                    data.put("pay_type", type);
                } else if (!target.equals(next) || intValue(user, "money.vc_status") == 2) {
                    return StubServer.fail("1", "请按顺序观看视频");
                } else if ("v3".equals(target)) {
                    user.values.put("money.vc_v3", now);
                    user.values.put("money.vc_status", 2);
                    data.put("tq_value", yuan(VIDEO_CASH_CENTS));
                    data.put("pay_type", !user.wechatOpenId.isEmpty() ? "2" : "1");
                } else {
                    user.values.put("money.vc_" + target, now);
                    user.coins += VIDEO_CASH_COINS;
                    data.put("coin", String.valueOf(VIDEO_CASH_COINS));
                    return WalkRoutes.coinsChanged(data);
                }
                return StubServer.ok(data);
            }
        });
    }

    private static Map<String, Object> videoCash(State.User user) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("v1", longValue(user, "money.vc_v1"));
        info.put("v2", longValue(user, "money.vc_v2"));
        info.put("v3", longValue(user, "money.vc_v3"));
        info.put("countdown", 0);
        info.put("status", Math.max(1, intValue(user, "money.vc_status")));
        info.put("now_times", intValue(user, "money.vc_times"));
        return info;
    }

    // ---- helpers ----

    /** The account of the request: by its token "lt", else by the common param "accid". */
    static State.User user(StubServer s, StubServer.Request req) {
        State.User user = s.state.of(req, "lt");
        String accid = req.get("accid");
        if (user == null && !accid.isEmpty()) {
            user = s.state.find(u -> accid.equals(u.uid));
        }
        return user;
    }

    private static Map<String, Object> notLoggedIn() {
        return StubServer.fail("-1", "请先登录");
    }

    private static int intValue(State.User user, String key) {
        Object value = user.values.get(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    private static long longValue(State.User user, String key) {
        Object value = user.values.get(key);
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }

    /** Cents as yuan text with two decimals: 30 is "0.30". */
    static String yuan(long cents) {
        return BigDecimal.valueOf(cents, 2).toPlainString();
    }

    /** Yuan text as cents, rounded half up; text that is not a number is 0. */
    static int cents(String yuan) {
        try {
            return new BigDecimal(yuan.trim()).movePointRight(2).setScale(0, RoundingMode.HALF_UP).intValueExact();
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
