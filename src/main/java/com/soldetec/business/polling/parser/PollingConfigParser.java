/*
 * Parses the polling config JSON and passes each known key to a settings store or manager. The
 * targets are GlobalPrefs entries, the user-level, ad and interstitial managers, and the static
 * countdown fields of AutoReceiveCountDownConfig. Only polling_interval ends up in the returned
 * PollingConfigInfo; every other key is applied as a side effect. Keys are applied in a fixed
 * order. Some absent keys reset their setting to false, null or empty instead of keeping the old
 * value. Event 12 is posted through EventNotifier only after every key has been handled.
 */
package com.soldetec.business.polling.parser;

import com.soldetec.business.ad.AdConfigManager;
import com.soldetec.business.analytics.report.EventReporter;
import com.soldetec.business.app.core.EventNotifier;
import com.soldetec.business.common.globalprefs.GlobalPrefs;
import com.soldetec.business.interstitial.HomeInterstitialManager;
import com.soldetec.business.interstitial.HotLaunchInterstitialManager;
import com.soldetec.business.main.bean.AutoReceiveCountDownConfig;
import com.soldetec.business.polling.PollingManager;
import com.soldetec.business.polling.bean.PollingConfigInfo;
import com.soldetec.business.polling.verifycode.VerifyCodeSwitch;
import com.soldetec.business.userlevel.UserLevelManager;
import com.soldetec.lib.common.util.StringUtils;

import org.json.JSONObject;

public class PollingConfigParser {
    /**
     * Never returns null and never throws. Malformed JSON, or an exception from any handler, is
     * printed and reported as polling 00001, and the returned info keeps whatever interval was
     * already set (0 by default). A failure midway leaves earlier keys applied and skips the later
     * ones, including the event 12 post.
     */
    public PollingConfigInfo parse(String str) {
        PollingConfigInfo pollingConfigInfo = new PollingConfigInfo();
        try {
            JSONObject jSONObject = new JSONObject(str);
            if (jSONObject.has("polling_interval")) {
                // 300 applies only when the key exists but cannot be read as a number. For
                // example, "abc" gives 300 while "120" gives 120, and a missing key leaves 0.
                pollingConfigInfo.setPolling_interval(jSONObject.optInt("polling_interval", 300));
            }
            if (jSONObject.has("app_audit")) {
                parseVerifyCodeSwitch(jSONObject.optString("app_audit"));
            }
            if (jSONObject.has("act_channel_onoff")) {
                // The channel config is stored as raw JSON text for later parsing.
                GlobalPrefs.putString("polling_home_tab_channel_config_info", jSONObject.optString("act_channel_onoff"));
            }
            if (jSONObject.has("level_ad_set")) {
                UserLevelManager.INSTANCE.updateOpenObscuration(jSONObject.optJSONObject("level_ad_set"));
            } else {
                // Unlike most keys, an absent level_ad_set still calls the manager, passing null.
                UserLevelManager.INSTANCE.updateOpenObscuration((JSONObject) null);
            }
            if (jSONObject.has("cache_control")) {
                parseAdWebViewCache(jSONObject.optString("cache_control"));
            }
            if (jSONObject.has("addictive_switch")) {
                parseAddictiveSwitch(jSONObject.optString("addictive_switch"));
            }
            if (jSONObject.has("adv_onoff")) {
                // optJSONArray returns null when adv_onoff is not an array, and that null is
                // passed on.
                AdConfigManager.INSTANCE.updatePositionSwitches(jSONObject.optJSONArray("adv_onoff"));
            }
            if (jSONObject.has("cal_level_set")) {
                UserLevelManager.INSTANCE.updateConfig(jSONObject.optJSONObject("cal_level_set"));
            }
            if (jSONObject.has("withdraw_redbag")) {
                parseWithdrawRedbag(jSONObject.optString("withdraw_redbag"));
            }
            if (jSONObject.has("timesaward_redbag")) {
                parseTimesAwardRedbag(jSONObject.optString("timesaward_redbag"));
            }
            if (jSONObject.has("lucky_bubble")) {
                parseLuckyBubble(jSONObject.optString("lucky_bubble"));
            }
            if (jSONObject.has("close_insert_screen")) {
                HotLaunchInterstitialManager.Companion.getInstance().loadConfig(jSONObject.optJSONObject("close_insert_screen"));
            }
            if (jSONObject.has("index_screen")) {
                HomeInterstitialManager.Companion.getInstance().loadConfig(jSONObject.optJSONObject("index_screen"));
            }
            if (jSONObject.has("memorial_day_switch")) {
                parseMemorialDaySwitch(jSONObject.optString("memorial_day_switch"));
            } else {
                // A missing key turns the memorial-day switch off instead of keeping the stored
                // value.
                GlobalPrefs.putBoolean("polling_memorial_day_switch", Boolean.valueOf(false));
            }
            if (jSONObject.has("expired_open_screen")) {
                AdConfigManager.INSTANCE.saveOpenSplashConfig(jSONObject.optString("expired_open_screen"));
            } else {
                // A missing key still calls saveOpenSplashConfig, passing null.
                AdConfigManager.INSTANCE.saveOpenSplashConfig((String) null);
            }
            if (jSONObject.has("bottom_tab")) {
                GlobalPrefs.putString("polling_home_tab_config", jSONObject.optString("bottom_tab"));
            } else {
                // A missing bottom_tab stores an empty string over any earlier tab config.
                GlobalPrefs.putString("polling_home_tab_config", "");
            }
            EventNotifier.getInstance().postEvent(12);
        } catch (Exception e) {
            e.printStackTrace();
            EventReporter.logEvent("polling", "00001", "", e.getMessage());
        }
        return pollingConfigInfo;
    }

    private static void parseVerifyCodeSwitch(String str) {
        try {
            // optBoolean accepts true or false, including as strings, and gives false when onoff
            // is missing.
            boolean optBoolean = new JSONObject(str).optBoolean("onoff");
            // The old state is read before the new value is stored, so the comparison below sees
            // the previous switch.
            boolean isEnabled = VerifyCodeSwitch.INSTANCE.isEnabled();
            GlobalPrefs.putBoolean("polling_verify_code_onff", Boolean.valueOf(optBoolean));
            // Only refresh and notify listeners when the switch actually changed.
            if (optBoolean != isEnabled) {
                VerifyCodeSwitch.INSTANCE.refreshState();
                EventNotifier.getInstance().postEvent(7);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void parseAdWebViewCache(String str) {
        // Empty text is skipped and keeps the stored flag. Otherwise a missing onoff defaults to
        // true here, while the other switches default to false.
        if (!StringUtils.isEmpty(str)) {
            try {
                GlobalPrefs.putBoolean("polling_ad_webview_cache", Boolean.valueOf(new JSONObject(str).optBoolean("onoff", true)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void parseAddictiveSwitch(String str) {
        try {
            GlobalPrefs.putBoolean(PollingManager.ADDICTIVE_SWITCH_KEY, Boolean.valueOf(new JSONObject(str).optBoolean("onoff")));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void parseMemorialDaySwitch(String str) {
        try {
            boolean optBoolean = new JSONObject(str).optBoolean("onoff");
            GlobalPrefs.getBoolean("polling_memorial_day_switch", Boolean.valueOf(false));
            GlobalPrefs.putBoolean("polling_memorial_day_switch", Boolean.valueOf(optBoolean));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void parseWithdrawRedbag(String str) {
        try {
            // A missing or non-numeric auto_click_countdown sets 0. Malformed JSON leaves the
            // previous static value untouched.
            AutoReceiveCountDownConfig.withdrawRedbagAutoCountdown = new JSONObject(str).optInt("auto_click_countdown", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void parseTimesAwardRedbag(String str) {
        try {
            AutoReceiveCountDownConfig.timeAwardAutoCountdown = new JSONObject(str).optInt("auto_click_countdown", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void parseLuckyBubble(String str) {
        try {
            // These countdowns are shared static fields, so every reader sees the value from the
            // latest poll.
            AutoReceiveCountDownConfig.luckBubbleDoubleAutoCountdown = new JSONObject(str).optInt("auto_click_countdown", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
