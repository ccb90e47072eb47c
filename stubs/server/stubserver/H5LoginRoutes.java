package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

/** The server stand-in's endpoints for one area of the app (see StubServer). */
final class H5LoginRoutes {

    private H5LoginRoutes() {
    }

    static void register(StubServer s) {
        registerH5(s);
        registerAccount(s);
        registerWeChat(s);
    }

    // ---- Login, binding and the Mine tab (helper account) ----

    /** Server-wide settings for the login endpoints (see registerAccount). */
    static final String SMS_CODE = "sms_code";
    static final String LOGIN_CAPTCHA = "login_captcha";

    /** The last code sent to each number, with its type (login or bind). */
    private static final Map<String, String[]> SENT_CODES = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * sendSmsUrl sends settings[sms_code] (default "1234") to an 11-digit number starting with 1;
     * loginWithMessageUrl and bindMobileUrl take that code once. With settings[login_captcha] true
     * an SMS login without a captcha result (rid) answers "20". An account whose values hold
     * "cancelled" = true answers "96" until the login is resent with re_register_confirm "1",
     * which registers a new account. loginNameExistUrl tells whether a number (usertype 1) or a
     * WeChat unionid (usertype 2) has an account; achievementAbbrUrl gives the medals of "lt".
     */
    static void registerAccount(StubServer s) {
        s.route("/login/send_sms/sendmessage", req -> {
            String mobile = req.get("mobile_num");
            if (!mobile.matches("1\\d{10}")) {
                return StubServer.fail("1", "请输入正确的手机号");
            }
            Object code = s.state.settings.get(SMS_CODE);
            SENT_CODES.put(mobile, new String[]{code == null ? "1234" : String.valueOf(code), req.get("type")});
            Map<String, Object> answer = StubServer.ok(null);
            answer.put("message", "验证码已发送");
            return answer;
        });
        s.route("/login/main_login/loginwithmessage", req -> {
            String mobile = req.get("mobile_num");
            if (Boolean.TRUE.equals(s.state.settings.get(LOGIN_CAPTCHA)) && req.get("rid").isEmpty()) {
                return StubServer.fail("20", "请先完成安全验证");
            }
            if (!codeMatches(mobile, req.get("sms_code"))) {
                return StubServer.fail("3", "验证码错误，请重新输入");
            }
            State.User user = s.state.find(u -> mobile.equals(u.mobile) && !Boolean.TRUE.equals(u.values.get("cancelled")));
            boolean first = false;
            if (user == null) {
                if (s.state.find(u -> mobile.equals(u.mobile)) != null && !"1".equals(req.get("re_register_confirm"))) {
                    return StubServer.fail("96", "该手机号的账号已注销，是否重新注册？");
                }
                user = s.state.newAccount();
                user.mobile = mobile;
                user.nickname = "用户" + mobile.substring(7);
                invited(user, req);
                first = true;
            }
            SENT_CODES.remove(mobile);
            return StubServer.ok(CoreRoutes.loginData(s.state, user, first));
        });
        s.route("/login/account_api/bind_mobile", req -> {
            State.User user = s.state.of(req, "lt");
            if (user == null) {
                return StubServer.fail("-1", "请先登录");
            }
            String mobile = req.get("mobile_num");
            if (!codeMatches(mobile, req.get("sms_code"))) {
                return StubServer.fail("3", "验证码错误，请重新输入");
            }
            State.User owner = s.state.find(u -> mobile.equals(u.mobile) && !Boolean.TRUE.equals(u.values.get("cancelled")));
            if (owner != null && owner != user) {
                return StubServer.fail("5", "该手机号已绑定其他账号");
            }
            SENT_CODES.remove(mobile);
            user.mobile = mobile;
            user.visitor = false;
            return StubServer.ok(CoreRoutes.loginData(s.state, user, false));
        });
        s.route("/login/main_login/loginwithotheraccount", req -> {
            String unionid = req.get("unionid");
            if (unionid.isEmpty()) {
                return StubServer.fail("2", "授权信息不完整");
            }
            State.User user = s.state.find(u -> unionid.equals(u.wechatUnionId) && !Boolean.TRUE.equals(u.values.get("cancelled")));
            boolean first = false;
            if (user == null) {
                if (s.state.find(u -> unionid.equals(u.wechatUnionId)) != null && !"1".equals(req.get("re_register_confirm"))) {
                    return StubServer.fail("96", "该微信的账号已注销，是否重新注册？");
                }
                user = s.state.newAccount();
                invited(user, req);
                first = true;
            }
            wechat(user, req);
            return StubServer.ok(CoreRoutes.loginData(s.state, user, first));
        });
        s.route("/login/account_api/bind_other", req -> {
            State.User user = s.state.of(req, "lt");
            if (user == null) {
                return StubServer.fail("-1", "请先登录");
            }
            String unionid = req.get("unionid");
            State.User owner = s.state.find(u -> unionid.equals(u.wechatUnionId) && !Boolean.TRUE.equals(u.values.get("cancelled")));
            if (unionid.isEmpty() || (owner != null && owner != user)) {
                return StubServer.fail("7", "该微信已绑定其他账号");
            }
            wechat(user, req);
            user.visitor = false;
            return StubServer.ok(CoreRoutes.loginData(s.state, user, false));
        });
        s.route("/login/visitor_login/loginname_usertype_is_exist", req -> {
            String name = req.get("loginname");
            boolean wechat = "2".equals(req.get("usertype"));
            State.User user = s.state.find(u -> !name.isEmpty() && name.equals(wechat ? u.wechatUnionId : u.mobile)
                    && !Boolean.TRUE.equals(u.values.get("cancelled")));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("is_exist", user == null ? "0" : "1");
            return StubServer.ok(data);
        });
        s.route("/achievement/abbr_info", req -> {
            State.User user = s.state.of(req, "lt");
            if (user == null) {
                return StubServer.fail("-1", "请先登录");
            }
            // Medals: logged in, phone bound, WeChat bound, 1000 coins, 10000 coins.
            boolean[] got = {true, !user.mobile.isEmpty(), !user.wechatUnionId.isEmpty(), user.coins >= 1000, user.coins >= 10000};
            java.util.List<Map<String, Object>> icons = new java.util.ArrayList<>();
            int owned = 0;
            for (int i = 0; i < got.length; i++) {
                Map<String, Object> icon = new LinkedHashMap<>();
                icon.put("img", "https://localhost:" + StubServer.PORT + "/achievement/icon/medal" + (i + 1) + ".png");
                icon.put("grey", got[i] ? 0 : 1);
                icons.add(icon);
                owned += got[i] ? 1 : 0;
            }
            Object claimed = user.values.get("medals_claimed");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("unclaimed_num", String.valueOf(Math.max(0, owned - (claimed instanceof Number ? ((Number) claimed).intValue() : 0))));
            data.put("total_num", String.valueOf(got.length));
            data.put("new_ach_icon_mini", icons);
            return StubServer.ok(data);
        });
        // The medal icons handed out above: one solid disc each, in the medal's own colour.
        s.fileRoute("/achievement/icon/", path -> {
            java.util.regex.Matcher medal = java.util.regex.Pattern.compile("/medal([1-5])\\.png$").matcher(path);
            return medal.find() ? disc(MEDAL_COLORS[Integer.parseInt(medal.group(1)) - 1]) : null;
        });
        // deskComponentUrl: status "1" hides the Mine tab's widget row. The desk-component
        // activity is an account's: shown ("0") to a signed-in account, hidden without one.
        s.route("/withdraw_activity/desk_component/index", req -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("status", MoneyRoutes.user(s, req) == null ? "1" : "0");
            return StubServer.ok(data);
        });
    }

    /** Medal colours, in medal order: green, blue, teal, orange, purple. */
    private static final int[] MEDAL_COLORS = {0x2EAD5B, 0x2F6FDE, 0x12A3A8, 0xF08A24, 0x8E44C9};

    /** A 96-pixel PNG with one solid disc of the colour (RGB) on a clear ground. */
    static byte[] disc(int rgb) {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(96, 96, java.awt.image.BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(new java.awt.Color(rgb));
        g.fillOval(4, 4, 88, 88);
        g.dispose();
        try {
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(image, "png", png);
            return png.toByteArray();
        } catch (java.io.IOException e) {
            return null;
        }
    }

    // ---- WeChat's web API (the wx_api_host setting points the app here) ----

    /** Codes WeChat's authorisation answer handed out and the app used (a code works once). */
    private static final java.util.Set<String> USED_WX_CODES = java.util.concurrent.ConcurrentHashMap.newKeySet();
    /** access_token -> openid of each token handed out. */
    private static final Map<String, String> WX_TOKENS = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * /sns/oauth2/access_token turns the code of WeChat's authorisation answer into a token for
     * the WeChat user the code names (openid "wxo-" + code); /sns/userinfo answers that user's
     * profile for its token. Errors come in WeChat's own form (errcode, errmsg), not the envelope.
     */
    static void registerWeChat(StubServer s) {
        s.route("/sns/oauth2/access_token", req -> {
            String code = req.get("code");
            if (req.get("appid").isEmpty() || req.get("secret").isEmpty()) {
                return wxError(40125, "invalid appsecret");
            }
            if (code.isEmpty() || !"authorization_code".equals(req.get("grant_type"))) {
                return wxError(40029, "invalid code");
            }
            if (!USED_WX_CODES.add(code)) {
                return wxError(40163, "code been used");
            }
            String openid = "wxo-" + code;
            String token = "wxat-" + java.util.UUID.randomUUID();
            WX_TOKENS.put(token, openid);
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("access_token", token);
            answer.put("expires_in", 7200);
            answer.put("refresh_token", "wxrt-" + java.util.UUID.randomUUID());
            answer.put("openid", openid);
            answer.put("scope", "snsapi_userinfo");
            return answer;
        });
        s.route("/sns/userinfo", req -> {
            String openid = req.get("openid");
            if (openid.isEmpty() || !openid.equals(WX_TOKENS.get(req.get("access_token")))) {
                return wxError(40001, "invalid credential, access_token is invalid or not latest");
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("openid", openid);
            answer.put("nickname", "微信用户" + openid.substring(Math.max(4, openid.length() - 4)));
            answer.put("sex", 0);
            answer.put("headimgurl", "https://localhost:" + StubServer.PORT + "/sns/headimg/" + openid + ".png");
            answer.put("unionid", "wxu-" + openid.substring(4));
            return answer;
        });
        // The profile pictures handed out above: one solid disc each, its colour from the openid.
        s.fileRoute("/sns/headimg/", path -> path.endsWith(".png") ? disc(path.hashCode() & 0x7f7f7f) : null);
    }

    private static Map<String, Object> wxError(int code, String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("errcode", code);
        answer.put("errmsg", message);
        return answer;
    }

    private static boolean codeMatches(String mobile, String code) {
        String[] sent = SENT_CODES.get(mobile);
        return sent != null && !code.isEmpty() && sent[0].equals(code);
    }

    private static void invited(State.User user, StubServer.Request req) {
        if (!req.get("invitecode").isEmpty()) {
            user.values.putIfAbsent("invited_by", req.get("invitecode"));
        }
    }

    private static void wechat(State.User user, StubServer.Request req) {
        user.wechatUnionId = req.get("unionid");
        user.wechatOpenId = req.get("openid");
        if (!req.get("nickname").isEmpty()) {
            user.nickname = req.get("nickname");
        }
        user.figureUrl = req.get("figureurl");
        user.sex = req.getInt("sex", 0);
    }

    // ---- H5 pages, app update and H5 app downloads (helper h5) ----

    /** Server-wide settings a test sets to offer an update (see registerH5). */
    static final String UPDATE_TYPE = "update_type";
    static final String UPDATE_VERSION = "update_version";
    static final String UPDATE_DES = "update_des";

    /**
     * androidUpdateUrl: offers an update only when settings[update_type] is 1 (prompt), 2 (forced
     * download) or 3 (silent Wi-Fi download); the version is settings[update_version] or the
     * app's version with its last part raised, and the package is served under /update/download/.
     * H5 pages: /h5/echo answers the decoded fields (nativeRequestAsync's own check), and
     * /h5/user_info the account of the "lt" token. Files: any .apk under /update/download/ and
     * /h5/download/ is a small APK-like zip.
     */
    static void registerH5(StubServer s) {
        s.route("/update/androidupdate/android", req -> {
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("code", 0);
            answer.put("message", "ok");
            Object type = s.state.settings.get(UPDATE_TYPE);
            if (type == null || !String.valueOf(type).matches("[123]")) {
                answer.put("data", null);
                return answer;
            }
            Object setVersion = s.state.settings.get(UPDATE_VERSION);
            String version = setVersion != null ? String.valueOf(setVersion) : nextVersion(req.get("appver"));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("update_type", String.valueOf(type));
            data.put("update2v", version);
            Object des = s.state.settings.get(UPDATE_DES);
            data.put("des", des != null ? String.valueOf(des) : "Version " + version);
            data.put("url", "https://localhost:" + StubServer.PORT + "/update/download/app-" + version + ".apk");
            answer.put("data", data);
            return answer;
        });
        s.route("/h5/echo", req -> StubServer.ok(new LinkedHashMap<>(req.params)));
        s.route("/h5/user_info", req -> {
            State.User user = s.state.of(req, "lt");
            if (user == null) {
                return StubServer.fail("1", "not logged in");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("accid", user.uid);
            data.put("nickname", user.nickname);
            data.put("visitor", user.visitor ? 1 : 0);
            data.put("coin", user.coins);
            data.put("cash", String.format(java.util.Locale.US, "%.2f", user.cashCents / 100.0));
            return StubServer.ok(data);
        });
        s.fileRoute("/update/download/", H5LoginRoutes::apkFile);
        s.fileRoute("/h5/download/", H5LoginRoutes::apkFile);
    }

    /** "2.1.1" gives "2.1.2"; a version without a numeric last part gets ".1" added. */
    static String nextVersion(String version) {
        if (version == null || version.isEmpty()) {
            return "1.0.1";
        }
        int dot = version.lastIndexOf('.');
        try {
            return version.substring(0, dot + 1) + (Integer.parseInt(version.substring(dot + 1)) + 1);
        } catch (NumberFormatException e) {
            return version + ".1";
        }
    }

    /**
     * A stand-in package for a path ending in ".apk": a zip (as an APK is) with a manifest entry
     * naming the file and 256 KiB of filler, so a download reports several progress steps.
     */
    static byte[] apkFile(String path) {
        if (!path.endsWith(".apk")) {
            return null;
        }
        try {
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
                zip.setLevel(java.util.zip.Deflater.NO_COMPRESSION);
                zip.putNextEntry(new java.util.zip.ZipEntry("AndroidManifest.xml"));
                zip.write(("stand-in package " + path).getBytes(java.nio.charset.StandardCharsets.UTF_8));
                zip.closeEntry();
                zip.putNextEntry(new java.util.zip.ZipEntry("classes.dex"));
                byte[] filler = new byte[256 * 1024];
                for (int i = 0; i < filler.length; i++) {
                    filler[i] = (byte) (i * 31 + (i >> 8));
                }
                zip.write(filler);
                zip.closeEntry();
            }
            return bytes.toByteArray();
        } catch (java.io.IOException e) {
            return null;
        }
    }
}
