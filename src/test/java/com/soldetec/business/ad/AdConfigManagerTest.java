package com.soldetec.business.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.ad.adlib.bean.AdResultInfo;
import com.ad.adlib.factory.VideoAdFactory;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.soldetec.business.mine.view.activity.SettingActivity;
import com.soldetec.testing.AppTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The floor eCPM the server sends filters a rewarded video below it (status 3) and cools
 * the position down for the server's limit_time, across config refreshes.
 */
public class AdConfigManagerTest extends AppTestBase {

    private SettingActivity activity;

    @Before
    public void consentAndTargetUser() {
        logInAsTargetUser();
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /** The server's floor for rewarded videos; the stand-in SDK fills them at eCPM 45. */
    private static void serverFloor(double ecpm, int limitMinutes) {
        Map<String, Object> floor = new LinkedHashMap<>();
        floor.put("ecpm", ecpm);
        floor.put("limit_time", limitMinutes);
        Map<String, Object> positions = new LinkedHashMap<>();
        positions.put("rewardvideonormal", floor);
        server.state.settings.put("ad.floor_ecpm", positions);
        AdConfigManager.INSTANCE.fetchAdConfig();
        waitFor(() -> AdConfigManager.INSTANCE.getAdEcpm("rewardvideonormal") == ecpm
                && AdConfigManager.INSTANCE.getAdConfigMap().get("rewardvideonormal").getLimit_time() == limitMinutes, 10000);
    }

    @SuppressWarnings("unchecked")
    private int watch() {
        AdResultInfo<ATRewardVideoAd>[] result = new AdResultInfo[1];
        VideoAdFactory.INSTANCE.watchRewardVideoWithCallback(activity, "sign_double", r -> {
            result[0] = r;
            return kotlin.Unit.INSTANCE;
        });
        for (int i = 0; i < 40 && result[0] == null; i++) {
            advance(1000);
        }
        assertNotNull("no result", result[0]);
        return result[0].getStatus();
    }

    @Test
    public void lowEcpmAdFilteredByServerFloor() {
        serverFloor(50, 30);
        assertEquals(3, watch());
        // Cooling down: the next request loads nothing at all.
        ShadowDialog.reset();
        assertEquals(3, watch());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void cooldownOutlivesRefreshForTheServersLimit() {
        serverFloor(50, 30);
        assertEquals(3, watch());
        // A lower floor alone does not end the cooldown; a limit of 0 minutes does.
        serverFloor(40, 30);
        assertEquals(3, watch());
        serverFloor(40, 0);
        assertEquals(0, watch());
    }
}
