package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The server stand-in's endpoints for one area of the app (see StubServer): the push registration
 * of the install's Getui client id (PushRegistrar).
 *
 * <p>setTagsUrl (cid, gtcid and the common params): keeps the install's ids (by deviceid) and
 * answers the tags the install is now pushed by: its channel ("qid_" + appqid) and app version
 * ("ver_" + appver), plus "user" when an account (accid) is signed in. putAliasUrl (cid): binds
 * the client id to the signed-in account (alias = its uid); without an account it fails with code
 * "1". Tests read the bindings from {@link #installs} and the per-user value {@value #PUSH_CID}.
 */
final class PushRoutes {

    /** Per-user value: the client id its alias was last bound to. */
    static final String PUSH_CID = "push_cid";

    /** deviceid -> {cid, gtcid, tags} of the install's last set_tags call. */
    static final Map<String, Map<String, Object>> installs = new LinkedHashMap<>();

    private PushRoutes() {
    }

    static void register(StubServer s) {
        // setTagsUrl: "/push/push/set_tags".
        s.route("/push/push/set_tags", req -> {
            String cid = req.get("cid");
            if (cid.isEmpty()) {
                return StubServer.fail("1", "缺少cid");
            }
            List<String> tags = new ArrayList<>();
            if (!req.get("appqid").isEmpty()) {
                tags.add("qid_" + req.get("appqid"));
            }
            if (!req.get("appver").isEmpty()) {
                tags.add("ver_" + req.get("appver"));
            }
            if (account(s, req) != null) {
                tags.add("user");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("cid", cid);
            data.put("gtcid", req.get("gtcid"));
            data.put("tags", tags);
            synchronized (installs) {
                installs.put(req.get("deviceid"), data);
            }
            return StubServer.ok(data);
        });
        // putAliasUrl: "/push/push/put_alias".
        s.route("/push/push/put_alias", req -> {
            String cid = req.get("cid");
            State.User user = account(s, req);
            if (cid.isEmpty() || user == null) {
                return StubServer.fail("1", "未登录");
            }
            synchronized (user) {
                user.values.put(PUSH_CID, cid);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("cid", cid);
            data.put("alias", user.uid);
            return StubServer.ok(data);
        });
    }

    /** The signed-in account of the request: its token ("lt"), else its accid common param. */
    private static State.User account(StubServer s, StubServer.Request req) {
        State.User user = s.state.of(req, "lt");
        String accid = req.get("accid");
        if (user == null && !accid.isEmpty()) {
            user = s.state.find(u -> u.uid.equals(accid));
        }
        return user;
    }
}
