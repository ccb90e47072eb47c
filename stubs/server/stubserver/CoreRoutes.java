package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The server stand-in's endpoints for one area of the app (see StubServer): the session (visitor
 * and token login), the polled remote config, the target-user check and the balance.
 *
 * Settings (State.settings) a test may change:
 * - "app_audit" (Boolean, default false): the review switch the poll sends (app_audit.onoff).
 * - "sr_status" (String, default "1"): "1" marks the device a target user (srConfigUrl); only a
 *   target user follows app_audit, the app keeps review mode on for all others.
 * - "polling_interval" (Integer seconds, default 300).
 * - "polling.KEY": any further key of the poll's answer (bottom_tab, adv_onoff, ...), sent as is.
 */
final class CoreRoutes {

    static final String APP_AUDIT = "app_audit";
    static final String SR_STATUS = "sr_status";
    static final String POLLING_INTERVAL = "polling_interval";
    static final String POLLING_PREFIX = "polling.";

    private CoreRoutes() {
    }

    static void register(StubServer s) {
        // visitorLoginUrl: the device's own account (one per deviceid of the common params).
        s.route("/login/visitor_login/login", req -> {
            String deviceId = req.get("deviceid");
            if (deviceId.isEmpty()) {
                return StubServer.fail("6", "缺少设备信息");
            }
            boolean first = s.state.find(u -> s.state.isDeviceAccount(u) && deviceId.equals(u.values.get("deviceid"))) == null;
            State.User user = s.state.visitor(deviceId);
            user.values.put("deviceid", deviceId);
            if (!req.get("invitecode").isEmpty()) {
                user.values.putIfAbsent("invited_by", req.get("invitecode"));
            }
            return StubServer.ok(loginData(s.state, user, first));
        });
        // loginWithTokenUrl: renews the session of the account the token names.
        s.route("/login/main_login/loginwithtoken", req -> {
            State.User user = s.state.of(req, "lt");
            if (user == null || Boolean.TRUE.equals(user.values.get("cancelled"))) {
                return StubServer.fail("-1", "登录已失效，请重新登录");
            }
            return StubServer.ok(loginData(s.state, user, false));
        });
        // pollingConfigUrl (e_j): the remote config, flat at the top level as the parser reads it.
        s.route("/app-control/polling.config", req -> {
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("code", "0");
            answer.put("message", "ok");
            Object interval = s.state.settings.get(POLLING_INTERVAL);
            answer.put("polling_interval", interval == null ? 300 : interval);
            Map<String, Object> audit = new LinkedHashMap<>();
            audit.put("onoff", Boolean.TRUE.equals(s.state.settings.get(APP_AUDIT)));
            answer.put("app_audit", audit);
            for (Map.Entry<String, Object> entry : new ArrayList<>(s.state.settings.entrySet())) {
                if (entry.getKey().startsWith(POLLING_PREFIX)) {
                    answer.put(entry.getKey().substring(POLLING_PREFIX.length()), entry.getValue());
                }
            }
            return answer;
        });
        // srConfigUrl: data.status "1" = target user.
        s.route("/config/sr/index", req -> {
            Object status = s.state.settings.get(SR_STATUS);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("status", status == null ? "1" : String.valueOf(status));
            return StubServer.ok(data);
        });
        // detailBonusBalanceUrl: the coins and the cash (in cents) of the account of "lt".
        s.route("/detail_bonus/balance", req -> {
            State.User user = s.state.of(req, "lt");
            if (user == null) {
                return StubServer.fail("-1", "请先登录");
            }
            Map<String, Object> money = new LinkedHashMap<>();
            money.put("cents", user.cashCents);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("bonus2_balance", user.coins);
            data.put("money_v1", money);
            return StubServer.ok(data);
        });
    }

    /**
     * The data of every login answer (LoginResponseInfo): the session and one entry per way the
     * account can log in (usertype 0 visitor device, 1 phone, 2 WeChat).
     */
    static Map<String, Object> loginData(State state, State.User user, boolean first) {
        if (user.createTime.isEmpty()) {
            user.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        }
        List<Map<String, Object>> info = new ArrayList<>();
        if (state.isDeviceAccount(user)) {
            info.add(loginEntry(user, 0, user.uid));
        }
        if (!user.mobile.isEmpty()) {
            info.add(loginEntry(user, 1, user.mobile));
        }
        if (!user.wechatUnionId.isEmpty()) {
            info.add(loginEntry(user, 2, user.wechatUnionId));
        }
        Map<String, Object> userinfo = new LinkedHashMap<>();
        userinfo.put("accid", user.uid);
        userinfo.put("mid", "m" + user.uid);
        userinfo.put("mobile", user.mobile);
        userinfo.put("info", info);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("login_token", user.token);
        data.put("tsid", "ts" + user.uid);
        data.put("invite_code", inviteCode(user));
        data.put("tanchuan_sataus", "0");
        data.put("have_invited", user.values.containsKey("invited_by") ? "1" : "0");
        data.put("vip_status", "0");
        data.put("first_login", first ? "1" : "0");
        data.put("userinfo", userinfo);
        return data;
    }

    static String inviteCode(State.User user) {
        return "IV" + Long.toString(Long.parseLong(user.uid) * 7 + 13, 36).toUpperCase(Locale.US);
    }

    private static Map<String, Object> loginEntry(State.User user, int usertype, String accountName) {
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("sex", String.valueOf(user.sex));
        entry.put("usertype", String.valueOf(usertype));
        entry.put("nickname", user.nickname);
        entry.put("figureurl", user.figureUrl);
        entry.put("accountname", accountName);
        entry.put("createtime", user.createTime);
        return entry;
    }
}
