package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/** The server stand-in's state: accounts with their coins, cash and per-area values, in memory. */
public class State {

    public static class User {
        public final String uid;
        public final String token;
        public String nickname = "";
        public String mobile = "";
        public String wechatOpenId = "";
        public String alipayUserId = "";
        public long coins;
        public long cashCents;
        public boolean visitor = true;
        /** WeChat identity and profile of a WeChat login or binding, and the account's profile. */
        public String wechatUnionId = "";
        public String figureUrl = "";
        public int sex;
        public String createTime = "";
        /** Values an area keeps for this user (steps, stages, sign-in days, tasks, ...). */
        public final Map<String, Object> values = new LinkedHashMap<>();

        User(String uid, String token) {
            this.uid = uid;
            this.token = token;
        }
    }

    private final AtomicLong nextId = new AtomicLong(100001);
    private final Map<String, User> byToken = new LinkedHashMap<>();
    private final Map<String, User> byDevice = new LinkedHashMap<>();
    /** Server-wide settings an area or a test may change (polling switches, ...). */
    public final Map<String, Object> settings = new LinkedHashMap<>();

    /** The account a device signs in to as a visitor: one per device id, made on first call. */
    public synchronized User visitor(String deviceId) {
        User user = byDevice.get(deviceId);
        if (user == null) {
            long id = nextId.getAndIncrement();
            user = new User(String.valueOf(id), "tk" + id + "x" + Long.toHexString(deviceId.hashCode() & 0xffffffffL));
            user.nickname = "visitor" + id;
            byDevice.put(deviceId, user);
            byToken.put(user.token, user);
        }
        return user;
    }

    /** A new account of its own (a phone or WeChat registration), not tied to a device. */
    public synchronized User newAccount() {
        long id = nextId.getAndIncrement();
        User user = new User(String.valueOf(id), "tk" + id + "r" + Long.toHexString(System.nanoTime() & 0xffffffL));
        user.nickname = "user" + id;
        user.visitor = false;
        byToken.put(user.token, user);
        return user;
    }

    /** The first account that passes the test, or null. */
    public synchronized User find(java.util.function.Predicate<User> test) {
        for (User user : byToken.values()) {
            if (test.test(user)) {
                return user;
            }
        }
        return null;
    }

    /** Whether a device signs in to this account as a visitor. */
    public synchronized boolean isDeviceAccount(User user) {
        return byDevice.containsValue(user);
    }

    /** The account a request's token names, or null. */
    public synchronized User byToken(String token) {
        return token == null ? null : byToken.get(token);
    }

    /** The account of a request: the first of the given keys that holds a known token. */
    public synchronized User of(StubServer.Request request, String... tokenKeys) {
        for (String key : tokenKeys) {
            User user = byToken.get(request.get(key));
            if (user != null) {
                return user;
            }
        }
        return null;
    }
}
