/*
 * Keeps the red-packet bubble's server config and runs the claim flow built on it, as one shared
 * instance. loadConfig fetches the config, publishes the parsed bean through bubbleData and caches
 * the banner and insert ad flags in GlobalPrefs with a timestamp. showBubble, hasBubble and
 * withdrawReward act only when withdrawEnabled is set and bubbleData holds a value. A claim runs
 * from the luck dialog to the cash dialog, then to withdrawReward and withdrawAmount. A successful
 * claim refreshes the balance and calls loadConfig again, so bubbleData is fetched anew.
 */
package com.soldetec.business.walk.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.MutableLiveData;

import com.bubu.qingsong.R;
import com.soldetec.business.WebUrls;
import com.soldetec.business.common.balance.BalanceManager;
import com.soldetec.business.common.globalprefs.GlobalPrefs;
import com.soldetec.business.common.toast.ToastUtils;
import com.soldetec.business.app.device.DeviceParams;
import com.soldetec.business.http.HttpCallback;
import com.soldetec.business.http.HttpHelper;
import com.soldetec.business.polling.verifycode.VerifyCodeSwitch;
import com.soldetec.business.util.DialogState;
import com.soldetec.business.util.ResourceUtils;
import com.soldetec.business.walk.view.RedPacketBubbleView;
import com.soldetec.business.walk.view.bean.RedPacketBubbleBean;
import com.soldetec.business.walk.view.dialog.CashRedPacketDialog;
import com.soldetec.business.walk.view.dialog.LuckRedPacketDialog;
import com.soldetec.common.callback.VisibilityListener;
import com.soldetec.common.view.dialog.reward.RewardDialog;
import com.soldetec.lib.common.util.ActivityUtils;
import com.soldetec.lib.common.util.DurationFormatter;
import com.soldetec.lib.common.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RedPacketBubbleManager {

    /**
     * Marked volatile so the double-checked locking in getInstance never hands another thread a
     * partly built object.
     */
    private static volatile RedPacketBubbleManager instance;
    /**
     * Set from show_withdraw in the last successful config, or through setWithdrawEnabled.
     * Together with a non-null bubbleData value, it decides whether a bubble is shown or can be
     * claimed.
     */
    private boolean withdrawEnabled;
    /**
     * True while a config request is in flight. Both callbacks clear it, so loadConfig never
     * starts a second request while one is pending.
     */
    private boolean requesting;

    /**
     * Holds the parsed bubble bean. A failed request, a non-zero code or a parse error publishes
     * null, which the checks below treat as no bubble.
     */
    public MutableLiveData<RedPacketBubbleBean> bubbleData = new MutableLiveData<>();

    private RedPacketBubbleManager() {}

    private boolean configLoaded = false;

    /**
     * The unsynchronized null check keeps later calls lock-free. The second check inside the lock
     * stops two threads that both saw null from each building an instance.
     */
    public static RedPacketBubbleManager getInstance() {
        if (instance == null) {
            synchronized (RedPacketBubbleManager.class) {
                if (instance == null) {
                    instance = new RedPacketBubbleManager();
                }
            }
        }
        return instance;
    }

    public void loadConfig() {
        // While the verify-code switch is on, no request is sent, and the previous bubbleData and
        // withdrawEnabled stay as they are.
        if (VerifyCodeSwitch.INSTANCE.isEnabled()) {
            return;
        }
        // A call made while a request is pending returns at once; its caller sees the pending
        // request's result through bubbleData.
        if (requesting) {
            return;
        }
        requesting = true;
        Map<String, String> input = new HashMap<>();
        input.put("lt", DeviceParams.getAccountToken());
        HttpHelper.postEncrypted(WebUrls.bubbleWithdrawGradingUrl, input, new HttpCallback() {

            @Override
            public void onSuccess(String containerJson) {
                // Stays null unless the reply has code "0" and a data object. An empty body,
                // another code or a parse exception therefore all end in publishing null.
                RedPacketBubbleBean data = null;
                if (!TextUtils.isEmpty(containerJson)) {
                    try {
                        JSONObject root = new JSONObject(containerJson);
                        String code = root.optString("code");
                        if ("0".equals(code)) {
                            JSONObject remote_data = root.optJSONObject("data");
                            if (remote_data != null) {
                                // optInt yields 0 for a missing key, so a reply without
                                // show_withdraw turns withdrawals off.
                                withdrawEnabled = remote_data.optInt("show_withdraw") == 1;
                                String gameInfoJson = remote_data.optString("withdraw_info");
                                // withdraw_info is read as a string and parsed on its own into the
                                // bean.
                                data = JsonUtils.fromJson(gameInfoJson, RedPacketBubbleBean.class);

                                GlobalPrefs.putBoolean("key_red_packet_bubble_banner_ad_is_show", data.getShow_banner() == 1);
                                GlobalPrefs.putBoolean("key_red_packet_bubble_insert_ad_is_show", data.getShow_insert() == 1);
                                // Records when the ad flags were written; refreshAdConfigCache
                                // resets the flags once this time is no longer today.
                                GlobalPrefs.putLong("key_red_packet_bubble_ad_config_cache_time", System.currentTimeMillis());
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // setValue must run on the main thread; onFailure uses postValue instead.
                bubbleData.setValue(data);
                // Cleared only after setValue has run the observers. An observer that calls
                // loadConfig from inside setValue is therefore still turned away by the guard
                // above.
                requesting = false;
            }

            @Override
            public void onFailure(String errorMsg) {
                // A failed request publishes null, hiding the bubble for observers, and leaves
                // withdrawEnabled unchanged.
                bubbleData.postValue(null);
                requesting = false;
            }

        });


    }

    public void setWithdrawEnabled(boolean enabled) {
        this.withdrawEnabled = enabled;
    }

    /**
     * Sends no request and uses only the cached state. It binds the current bean when claims are
     * enabled, otherwise it hides the view.
     */
    public void showBubble(RedPacketBubbleView bubbleView) {
        if (withdrawEnabled && bubbleData.getValue() != null) {
            bubbleView.bindData(bubbleData.getValue());
        } else {
            bubbleView.setVisibility(View.GONE);
        }
    }

    /**
     * Entry point of the claim flow; the two dialogs decide whether withdrawReward is reached.
     */
    public void checkAndWithdraw(Activity context, RedPacketBubbleCallback callback) {
        requestPermissionAndWithdraw(context, false, callback);
    }

    private void requestPermissionAndWithdraw(Activity activity, boolean showInsertAd, RedPacketBubbleCallback callback) {
        // Nothing opens when the activity is no longer usable or another dialog is marked as
        // showing, so the flow does not open over another dialog.
        if (ActivityUtils.isActivityInvalid(activity)
        || DialogState.isShowing) {
            return;
        }

        // The luck red packet comes first; opening it leads on to the cash red packet.
        LuckRedPacketDialog luckDialog = new LuckRedPacketDialog(activity);
        luckDialog.setListener(new LuckRedPacketDialog.Callback() {
            @Override
            public void onOpen() {
                // Opening the luck packet leads to the cash dialog, with the same activity and
                // callback.
                showCashDialog(activity, callback);
            }

            @Override
            public void onClose() {
                // Closing without opening calls shouldShowInsertAd, which resets a stale ad cache
                // before reading the flag.
                shouldShowInsertAd();
            }
        });
        luckDialog.getRequestInfo().setGameType("");
        luckDialog.show();
    }

    private void showCashDialog(Activity activity, RedPacketBubbleCallback callback) {
        // Checked again because the activity may have finished while the luck dialog was open.
        if (ActivityUtils.isActivityInvalid(activity)) {
            return;
        }
        CashRedPacketDialog dialog = new CashRedPacketDialog(activity);
        dialog.setCallback((Boolean confirmed) -> {
            // Confirming claims through withdrawReward. Declining only runs shouldShowInsertAd, as
            // closing the luck dialog does.
            if (confirmed) {
                withdrawReward((Context) activity, callback);
            } else {
                shouldShowInsertAd();
            }

            // The lambda's type expects a return value, so null is returned.
            return null;
        });
        dialog.getRequestInfo().setGameType("");
        dialog.show();
    }

    /**
     * Checks run in order. Nothing is claimed without withdrawEnabled and a bean, and a bean still
     * counting down is refused. Example: countdown 30 shows the waiting toast and sends nothing;
     * countdown 0 sends the bean's withdraw_num through withdrawAmount.
     */
    public void withdrawReward(Context context, RedPacketBubbleCallback callback) {
        if (withdrawEnabled && bubbleData.getValue() != null) {
            if (bubbleData.getValue().getCountdown() > 0) {
                ToastUtils.showToast("领取时间还未到达");
                return;
            }
        } else {
            ToastUtils.showToast("今日奖励已领完");
            return;
        }
        withdrawAmount(context, bubbleData.getValue().getWithdraw_num(), callback);
    }


    /**
     * Claims the bubble's coins (withdrawCoinUrl). On success the coins are shown in a reward
     * dialog, the balance and the bubble config are reloaded and the callback hears of it.
     */
    public void withdrawAmount(Context context, int amount, RedPacketBubbleCallback callback) {

        // Only a ComponentActivity can host the reward dialog below, which casts the context to
        // Activity. Any other context returns with no request and no message.
        if (!(context instanceof ComponentActivity)) {
            return;
        }
        Map<String, String> input = new HashMap<>();
        input.put("lt", DeviceParams.getAccountToken());
        // The amount is sent as its decimal text, e.g. 50 becomes "50".
        input.put("withdraw_num", String.valueOf(amount));
        HttpHelper.postEncrypted(WebUrls.withdrawCoinUrl, input, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                // An empty body ends the flow silently: no toast, no refresh and no callback.
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                try {
                    JSONObject root = new JSONObject(result);
                    // Any code other than "0" shows the server's message and stops before the
                    // balance or config is touched.
                    if (!"0".equals(root.optString("code"))) {
                        ToastUtils.showToast(root.optString("message"));
                        return;
                    }
                    JSONObject remote_data = root.optJSONObject("data");
                    // Falls back to the requested amount when data or its coin key is missing,
                    // e.g. amount 50 with data {} gives coin 50.
                    int coin = remote_data == null ? amount : remote_data.optInt("coin", amount);
                    BalanceManager.getInstance().refresh();
                    // Refetches the config so bubbleData and its countdown follow the claim. This
                    // is skipped if a config request is already pending.
                    loadConfig();
                    // Only the dialog depends on the activity still being valid; the refreshes
                    // above and the callback below run either way.
                    if (!ActivityUtils.isActivityInvalid((Activity) context)) {
                        RewardDialog dialog = new RewardDialog(context, ResourceUtils.getFormattedString(R.string.k8, "" + coin), (VisibilityListener) null);
                        dialog.show();
                    }
                    if (callback != null) {
                        callback.onWithdrawSuccess(coin);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                // A network failure shows a fixed message, and the callback is not called.
                ToastUtils.showResToast(R.string.hd);
            }
        });
    }

    /**
     * Same test that showBubble and withdrawReward use before acting.
     */
    public boolean hasBubble() {
        return withdrawEnabled && bubbleData.getValue() != null;
    }

    /**
     * The default no-op lets callers implement only what they need; withdrawAmount also accepts a
     * null callback.
     */
    public interface RedPacketBubbleCallback {
        default void onWithdrawSuccess(int coin) {
        }
    }

    /**
     * Resets a stale cache before reading, so a flag written on an earlier day reads as true. A
     * flag that was never written also reads as true.
     */
    public boolean shouldShowInsertAd() {
        refreshAdConfigCache();
        return GlobalPrefs.getBoolean("key_red_packet_bubble_insert_ad_is_show", true);
    }

    private void refreshAdConfigCache() {
        // Defaulting to now makes a missing timestamp count as today, so nothing is reset.
        // Example: a timestamp from yesterday fails isToday, so both ad flags become true and the
        // timestamp moves to now, until the next config load rewrites them.
        long cacheTime = GlobalPrefs.getLong("key_red_packet_bubble_ad_config_cache_time", System.currentTimeMillis());
        if (!DurationFormatter.isToday(cacheTime)) {
            // 清空广告显示缓存，如果当天有新的配置，会重新赋值
            GlobalPrefs.putBoolean("key_red_packet_bubble_banner_ad_is_show", true);
            GlobalPrefs.putBoolean("key_red_packet_bubble_insert_ad_is_show", true);
            GlobalPrefs.putLong("key_red_packet_bubble_ad_config_cache_time", System.currentTimeMillis());
        }
    }

}
