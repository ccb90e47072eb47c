/*
 * Tests the H5 JS bridge by calling the bridge object's postMessage directly, with the JSON a page
 * would send. Sync methods are checked from the string postMessage returns. Async methods are
 * checked by waiting for the WebView's last evaluated script to change, then parsing the JSON
 * inside the SHBridge.handle or handleErr call. post is public and is also used by the download
 * and H5 screen tests.
 */
package com.soldetec.business.nativeh5.dsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bubu.qingsong.R;
import com.soldetec.business.nativeh5.view.activity.CommonH5Activity;
import com.soldetec.common.utils.AppRouter;
import com.soldetec.testing.AppTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.Objects;

import stubserver.State;

/**
 * An H5 page's calls through the bridge object the WebView carries (_SHBridge.postMessage):
 * sync calls answer in the returned JSON, async ones through SHBridge.handle / handleErr evaluated
 * in the page.
 */
public class SHBridgeHelperTest extends AppTestBase {

    /**
     * answerAfter strips one of these prefixes and the closing parenthesis to get the answer JSON.
     */
    static final String HANDLE = "javascript:SHBridge.handle(";
    static final String HANDLE_ERR = "javascript:SHBridge.handleErr(";

    @Test
    public void pageReadsInfoKeepsCacheRequestsTheServerAndHearsOfNetwork() throws Exception {
        // A logged-in user makes getInfoSync report isLogin "1" and that user's nickname.
        State.User user = logInAsTargetUser();
        WebView web = openPage();

        JSONObject info = post(web, "{\"method\":\"getInfoSync\",\"params\":{}}");
        // Successful sync calls answer code 1. Unknown methods answer 2, and failed async calls
        // answer 3.
        assertEquals(1, info.getInt("code"));
        JSONObject data = info.getJSONObject("data");
        assertEquals("1", data.getString("isLogin"));
        assertEquals(user.nickname, data.getString("nick"));
        assertEquals("0", data.getString("verifyCode"));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), data.getString("packageName"));

        // The value set here is read back by the next call through the bridge's cache.
        assertEquals(1, post(web, "{\"method\":\"setCacheSync\",\"params\":{\"key\":\"k\",\"value\":\"v1\"}}").getInt("code"));
        JSONObject cached = post(web, "{\"method\":\"getCacheSync\",\"params\":{\"key\":\"k\"}}");
        assertEquals("v1", cached.getJSONObject("data").getString("result"));

        // The inner params travel as a JSON string, not an object. The server's answer names the
        // logged-in user's uid as accid, so the request was made for that user.
        JSONObject answer = postForAnswer(web, "{\"method\":\"nativeRequestAsync\",\"callback\":\"cb1\",\"failCallback\":\"f1\","
                + "\"params\":{\"url\":\"https://localhost:18443/h5/user_info\",\"params\":\"{\\\"lt\\\":\\\"__lt__\\\"}\"}}", HANDLE);
        assertEquals("cb1", answer.getString("callback"));
        JSONObject server = answer.getJSONObject("data");
        // The server's own code is the string "0", unlike the bridge's numeric code.
        assertEquals("0", server.getString("code"));
        assertEquals(user.uid, server.getJSONObject("data").getString("accid"));

        // The page hears of a lost network through its registered networkChange callback.
        Application app = RuntimeEnvironment.getApplication();
        post(web, "{\"method\":\"SHBridge.registerMethodAsync\",\"callback\":\"onNet\",\"params\":{\"msg\":\"networkChange\"}}");
        // A null active network is how the shadow reports no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The baseline is taken before the broadcast, so only the answer that the network change
        // causes is read.
        String before = shadowOf(web).getLastEvaluatedJavascript();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        JSONObject change = answerAfter(web, before, HANDLE);
        assertEquals("onNet", change.getString("callback"));
        assertEquals("none", change.getJSONObject("data").getString("status"));
        // The sync query agrees with the status the broadcast reported.
        assertEquals("none", post(web, "{\"method\":\"getNetworkStatusSync\"}").getJSONObject("data").getString("status"));
    }

    /** Unknown methods, bad parameters, hosts off the list and server errors. */
    @Test
    public void errorsReachThePage() throws Exception {
        WebView web = openPage();
        assertEquals(2, post(web, "{\"method\":\"noSuchMethodSync\",\"params\":{}}").getInt("code"));
        // Method names prefixed with ad. or other. are refused like unknown names.
        assertEquals(2, post(web, "{\"method\":\"ad.getInfoSync\",\"params\":{}}").getInt("code"));
        assertEquals(2, post(web, "{\"method\":\"other.getInfoSync\",\"params\":{}}").getInt("code"));

        // Each case pairs a params fragment with text the error message must contain. The cases
        // cover inner params that don't parse, a host off the list (the message quotes the URL),
        // params that aren't an object, and a request the server fails.
        String[][] cases = {
                {"\"params\":{\"url\":\"https://localhost:18443/h5/echo\",\"params\":\"not json\"}", "params参数解析异常"},
                {"\"params\":{\"url\":\"https://example.com/h5/echo\",\"params\":\"{}\"}", "https://example.com/h5/echo"},
                {"\"params\":\"plain\"", "params参数非JSON对象"},
                {"\"params\":{\"url\":\"https://localhost:18443/h5/download/none.txt\",\"params\":\"{}\"}", "接口请求失败"},
        };
        for (String[] c : cases) {
            JSONObject err = postForAnswer(web,
                    "{\"method\":\"nativeRequestAsync\",\"callback\":\"cb\",\"failCallback\":\"fail\"," + c[0] + "}", HANDLE_ERR);
            assertEquals(3, err.getInt("code"));
            assertEquals("fail", err.getString("failCallback"));
            // The message doubles as the assertion text, so a mismatch shows what the bridge
            // actually said.
            assertTrue(err.getString("message"), err.getString("message").contains(c[1]));
        }
    }

    private static WebView openPage() {
        Application app = RuntimeEnvironment.getApplication();
        AppRouter.startH5Url(app, "https://localhost:18443/h5/page.html");
        Intent intent = shadowOf(app).getNextStartedActivity();
        CommonH5Activity page = Robolectric.buildActivity(CommonH5Activity.class, intent).setup().get();
        advance(100);
        // The WebView is taken as the first child of the container with id a1a.
        return (WebView) ((ViewGroup) page.findViewById(R.id.a1a)).getChildAt(0);
    }

    /** A page's message to the bridge object, as the page's script sends it; the sync answer. */
    public static JSONObject post(WebView web, String message) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("_SHBridge");
        Method postMessage = bridge.getClass().getMethod("postMessage", String.class);
        // setAccessible lets invoke succeed even when the bridge's class itself is not public.
        postMessage.setAccessible(true);
        // Every message, async ones included, must get back a JSON string, or this parse throws.
        return new JSONObject((String) postMessage.invoke(bridge, message));
    }

    /** Posts an async call and returns the JSON of the answer the bridge evaluates in the page. */
    static JSONObject postForAnswer(WebView web, String message, String prefix) throws Exception {
        // The baseline is read before posting, so an answer evaluated during the post call itself
        // still counts as a change.
        String before = shadowOf(web).getLastEvaluatedJavascript();
        post(web, message);
        return answerAfter(web, before, prefix);
    }

    private static JSONObject answerAfter(WebView web, String before, String prefix) throws Exception {
        waitFor(() -> !Objects.equals(before, shadowOf(web).getLastEvaluatedJavascript()), 10000);
        String script = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith(prefix) && script.endsWith(")"));
        // For example, javascript:SHBridge.handle({...}) minus the prefix and the final ) leaves
        // {...}.
        return new JSONObject(script.substring(prefix.length(), script.length() - 1));
    }
}
