package com.soldetec.business.login.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;

import com.bubu.qingsong.R;
import com.soldetec.business.app.account.bean.LoginInfo;
import com.soldetec.business.app.account.bean.Oauth2AccessToken;
import com.soldetec.business.app.account.manager.AccountManager;
import com.soldetec.business.app.device.DeviceParams;
import com.soldetec.business.common.globalprefs.GlobalPrefs;
import com.soldetec.business.login.contract.LoginResultListener;
import com.soldetec.business.login.model.ThirdPartyLogin;
import com.soldetec.testing.AppTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.State;

/**
 * The WeChat button logs in only with the agreement ticked and a network, and without WeChat
 * installed (as under Robolectric) stops at the "not installed" toast; the server's answer to the
 * WeChat profile LoginManager hands to ThirdPartyLogin logs in, or for a cancelled account asks to
 * register again ("确定" on the right resends, "取消" on the left reports an error).
 */
public class LoginActivityTest extends AppTestBase {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        GlobalPrefs.putBoolean("key_agree_app_privacy_policy", true);
        AccountManager.getInstance(app).logout();
    }

    @Test
    public void tickedAgreementStopsAtWeChatNotInstalled() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(activity, com.soldetec.wanduoduo.R.id.ll_agree);
        click(activity, com.soldetec.wanduoduo.R.id.rl_weixin);

        assertEquals(app.getString(R.string.j5), toastText());
        assertFalse(DeviceParams.isLoggedIn());
        assertFalse(activity.isFinishing());
    }

    /** Rules: an unticked (or ticked then unticked) box, or no network, starts no login. */
    @Test
    public void untickedAgreementOrNoNetworkStartsNoLogin() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(activity, com.soldetec.wanduoduo.R.id.rl_weixin);
        assertEquals(app.getString(R.string.ld), toastText());

        click(activity, com.soldetec.wanduoduo.R.id.ll_agree);
        click(activity, com.soldetec.wanduoduo.R.id.ll_agree);
        ShadowToast.reset();
        click(activity, com.soldetec.wanduoduo.R.id.rl_weixin);
        assertEquals(app.getString(R.string.ld), toastText());

        click(activity, com.soldetec.wanduoduo.R.id.ll_agree);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        click(activity, com.soldetec.wanduoduo.R.id.rl_weixin);
        assertEquals(app.getString(R.string.dm), toastText());
    }

    /**
     * The server login with the WeChat profile: a new unionid registers; a cancelled account's "96"
     * asks first, the left button gives up and the right one registers again.
     */
    @Test
    public void weChatProfileLogsInAndCancelledAccountAsksToRegisterAgain() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        List<String> errors = new CopyOnWriteArrayList<>();
        LoginResultListener listener = new LoginResultListener() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
            }

            @Override
            public void onError(int type, int code, String message) {
                errors.add(code + ":" + message);
            }
        };

        new ThirdPartyLogin(activity).thirdPartyLogin(weChatProfile("union-new"), listener);
        waitFor(DeviceParams::isLoggedIn, 15000);
        State.User user = server.state.find(u -> "union-new".equals(u.wechatUnionId));
        assertNotNull(user);
        assertEquals("open-union-new", user.wechatOpenId);
        assertEquals(user.token, AccountManager.getInstance(app).getLoginToken());
        assertEquals(2, AccountManager.getInstance(app).getCurPlatform());

        AccountManager.getInstance(app).logout();
        user.values.put("cancelled", true);
        new ThirdPartyLogin(activity).thirdPartyLogin(weChatProfile("union-new"), listener);
        Dialog ask = waitForDialog();
        ask.findViewById(R.id.text_left).performClick();
        advance(100);
        assertEquals(List.of("-1:"), errors);
        assertFalse(DeviceParams.isLoggedIn());

        ShadowDialog.reset();
        new ThirdPartyLogin(activity).thirdPartyLogin(weChatProfile("union-new"), listener);
        waitForDialog().findViewById(R.id.text_right).performClick();
        waitFor(DeviceParams::isLoggedIn, 15000);
        State.User again = server.state.byToken(AccountManager.getInstance(app).getLoginToken());
        assertTrue(again != user && "union-new".equals(again.wechatUnionId));
        assertEquals(1, errors.size());
    }

    /** The LoginInfo WeChatUserInfoFetcher builds from WeChat's answer. */
    private static LoginInfo weChatProfile(String unionid) {
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.setUid("open-" + unionid);
        token.setToken("wx-token");
        LoginInfo info = new LoginInfo();
        info.setPlatform(2);
        info.setOauthToken(token);
        info.setNickname("wx-" + unionid);
        info.setFigureurl("https://localhost/head.png");
        info.setUnionid(unionid);
        return info;
    }

    /** A tap past the views' 500 ms debounce (it reads the wall clock). */
    static void click(LoginActivity activity, int id) {
        try {
            Thread.sleep(510);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        activity.findViewById(id).performClick();
        advance(100);
    }

    private static Dialog waitForDialog() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 15000);
        return ShadowDialog.getLatestDialog();
    }
}
