/*
 * Runs rewarded-video requests through VideoAdFactory inside a set-up SettingActivity and checks
 * the status each one reports, its decrypted value params, and whether a dialog appeared.
 * Target-user state is changed through the fake server's settings and a status fetch. Game-type
 * switches are changed by passing a JSON switch list to AdConfigManager.
 */
package com.ad.adlib.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ad.adlib.bean.AdResultInfo;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.soldetec.business.crypto.ParamCipher;
import com.soldetec.business.mine.view.activity.SettingActivity;
import com.soldetec.business.polling.verifycode.VerifyCodeSwitch;
import com.soldetec.common.manager.SrManager;
import com.soldetec.testing.AppTestBase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import java.util.Locale;

import com.soldetec.business.ad.AdConfigManager;

/**
 * A rewarded video asked through VideoAdFactory plays through the ad SDK and reports
 * "rewarded" with its value params; ads are unavailable in review mode and for a game type the
 * server switched off.
 */
public class VideoAdFactoryTest extends AppTestBase {

    private SettingActivity activity;

    @Before
    public void consentAndTargetUser() throws Exception {
        logInAsTargetUser();
        // Each test starts from an empty switch list, so switches set by an earlier test do not
        // carry over.
        AdConfigManager.INSTANCE.updatePositionSwitches(new JSONArray());
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private static void setTargetUser(boolean target) {
        // Changes the value the fake server returns and then fetches it again. The flag only
        // changes after that fetch.
        server.state.settings.put("sr_status", target ? "1" : "0");
        SrManager.Companion.getInstance().fetchSrStatus();
        // Waits up to 10000 until VerifyCodeSwitch reports the opposite of target, so the new
        // status has taken effect before the next request.
        waitFor(() -> VerifyCodeSwitch.INSTANCE.isEnabled() != target, 10000);
    }

    @SuppressWarnings("unchecked")
    private AdResultInfo<ATRewardVideoAd> watch(String gameType) {
        // The one-element array lets the lambda store the result, since a captured local must be
        // effectively final. Returning kotlin.Unit satisfies the Kotlin function type of the
        // callback.
        AdResultInfo<ATRewardVideoAd>[] result = new AdResultInfo[1];
        VideoAdFactory.INSTANCE.watchRewardVideoWithCallback(activity, gameType, r -> {
            result[0] = r;
            return kotlin.Unit.INSTANCE;
        });
        // Moves time forward in steps of 1000, at most 40 times, and stops as soon as the callback
        // has delivered.
        for (int i = 0; i < 40 && result[0] == null; i++) {
            advance(1000);
        }
        assertNotNull("no result", result[0]);
        return result[0];
    }

    @Test
    public void rewardedWithValueParams() throws Exception {
        // Clears the last recorded dialog, so the check below sees only the one this request
        // showed.
        ShadowDialog.reset();
        // A device whose locale writes decimals with a comma still sends a number.
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        AdResultInfo<ATRewardVideoAd> result;
        try {
            result = watch("sign_double");
        } finally {
            // The default locale is restored in finally, so a failed request does not leave other
            // tests running under the German locale.
            Locale.setDefault(before);
        }

        assertNotNull("the video was not shown", ShadowDialog.getLatestDialog());
        assertEquals(0, result.getStatus());
        JSONObject params = new JSONObject(ParamCipher.decryptString(result.getAdValueParams()));
        assertEquals("sign_double", params.getString("gametype"));
        assertEquals("rewardvideonormal", params.getString("pgtype"));
        // getDouble only succeeds if biddingprice was written with a decimal point, for example
        // 4500.0. A comma form such as "4500,0" would not parse.
        assertEquals(4500.0, params.getDouble("biddingprice"), 0.001);
    }

    @Test
    public void unavailableInReviewModeAndForSwitchedOffGameType() throws Exception {
        setTargetUser(false);
        ShadowDialog.reset();
        AdResultInfo<ATRewardVideoAd> result = watch("sign_double");
        // -2 is the status for an unavailable ad, and no dialog is shown.
        assertEquals(-2, result.getStatus());
        assertNull(ShadowDialog.getLatestDialog());

        setTargetUser(true);
        AdConfigManager.INSTANCE.updatePositionSwitches(new JSONArray(
                "[{\"position\":[\"sign_double\"],\"onoff\":false}]"));
        assertEquals(-2, watch("sign_double").getStatus());
        // Only the switched-off game type is refused: lucky_wheel still gets status 0 under the
        // same switch list.
        assertEquals(0, watch("lucky_wheel").getStatus());
    }
}
