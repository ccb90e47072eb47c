package com.soldetec.business.login.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.widget.TextView;

import com.soldetec.business.app.account.manager.AccountManager;
import com.soldetec.business.common.globalprefs.GlobalPrefs;
import com.soldetec.business.mine.view.activity.PersonalCenterActivity;
import com.soldetec.testing.AppTestBase;
import com.bubu.qingsong.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import stubserver.State;

/**
 * With WeChat on the device, the login screen asks it for authorisation; WeChat's answer
 * reaches WXEntryActivity, the app trades its code for a token and the user's profile at WeChat's
 * API (the stand-in), logs in to a WeChat account and closes the login screen; the personal center
 * shows the account.
 */
public class WXEntryActivityTest extends AppTestBase {

    @Test
    public void authAnswerLogsInToAWeChatAccount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GlobalPrefs.putBoolean("key_agree_app_privacy_policy", true);
        AccountManager.getInstance(app).logout();
        installWeChat(app);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LoginActivityTest.click(login, com.soldetec.wanduoduo.R.id.ll_agree);
        LoginActivityTest.click(login, com.soldetec.wanduoduo.R.id.rl_weixin);

        Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(app, "c0de42")).create();
        waitFor(() -> AccountManager.getInstance(app).getCurPlatform() == 2, 15000);
        waitFor(login::isFinishing, 5000);

        State.User user = server.state.byToken(AccountManager.getInstance(app).getLoginToken());
        assertNotNull(user);
        assertEquals("wxo-c0de42", user.wechatOpenId);
        assertEquals("wxu-c0de42", user.wechatUnionId);
        PersonalCenterActivity center = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        assertEquals("微信用户de42", ((TextView) center.findViewById(R.id.wu)).getText().toString());
        assertEquals(app.getString(R.string.dp), ((TextView) center.findViewById(R.id.zm)).getText().toString());
    }

    /** WeChat on the device: its package, signed as the SDK expects WeChat to be. */
    private static void installWeChat(Application app) throws Exception {
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        shadowOf(app.getPackageManager()).installPackage(weChat);
    }

    /** The intent WeChat sends back: the auth answer with its message checksum (the SDK's own check). */
    private static Intent fromWeChat(Application app, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp";
        int sdkVersion = 0x27000D00;
        return new Intent(app, WXEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, "com.tencent.mm"))
                .putExtra("_wxapi_command_type", ConstantsAPI.COMMAND_SENDAUTH);
    }
}
