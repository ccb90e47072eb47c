package com.soldetec.business.walk.manager;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ad.adlib.bean.AdResultInfo;
import com.soldetec.business.WebUrls;
import com.soldetec.business.app.device.DeviceParams;
import com.soldetec.business.common.balance.BalanceManager;
import com.soldetec.business.common.toast.ToastUtils;
import com.soldetec.business.http.HttpCallback;
import com.soldetec.business.http.HttpHelper;
import com.soldetec.business.walk.bean.BubbleCoinRewardResult;
import com.soldetec.business.walk.util.StepListParser;
import com.soldetec.business.walk.view.bean.BubbleInfo;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Coin claims of the walk pages: stage rewards (awardIndexUrl, plain or ad-doubled), home coin
 * bubbles (timesawardGradingUrl) and rewards that follow a reward video (coinV3Url: the doubled
 * bubble coins, or the step exchange). Each success answers data.coin and, when stages changed,
 * data.step[]; the callback runs only on success, any other answer shows its message.
 */
public class BubbleRewardService {

    private static volatile BubbleRewardService instance;

    public interface BubbleRewardCallback {
        void success(@NonNull BubbleCoinRewardResult result);
    }

    private BubbleRewardService() {
    }

    public static BubbleRewardService getInstance() {
        if (instance == null) {
            synchronized (BubbleRewardService.class) {
                if (instance == null) {
                    instance = new BubbleRewardService();
                }
            }
        }
        return instance;
    }

    /** Claims the coins of a reached stage. */
    public void claimReward(String stage, BubbleRewardCallback callback) {
        Map<String, String> params = baseParams();
        params.put("stage", stage);
        params.put("is_double", "0");
        post(WebUrls.awardIndexUrl, params, callback);
    }

    /** Claims the extra coins of a claimed stage after a reward video. */
    public void claimAdReward(String stage, AdResultInfo adInfo, BubbleRewardCallback callback) {
        Map<String, String> params = baseParams();
        params.put("stage", stage);
        params.put("is_double", "1");
        putAdParams(params, adInfo);
        post(WebUrls.awardIndexUrl, params, callback);
    }

    /** Claims the coins of a home coin bubble. */
    public void claimBubble(BubbleInfo info, BubbleRewardCallback callback) {
        Map<String, String> params = baseParams();
        params.put("id", String.valueOf(info.getId()));
        params.put("type", String.valueOf(info.getType()));
        post(WebUrls.timesawardGradingUrl, params, callback);
    }

    /** Claims the reward of a watched reward video of the given type. */
    public void watchRewardAd(String type, AdResultInfo<?> adResult, BubbleRewardCallback callback) {
        Map<String, String> params = baseParams();
        params.put("type", type);
        putAdParams(params, adResult);
        post(WebUrls.coinV3Url, params, callback);
    }

    /**
     * Same claim as watchRewardAd; the ad result is null when the reward is given without a video.
     */
    public void showRewardAd(String type, @Nullable AdResultInfo<?> adResult, BubbleRewardCallback callback) {
        watchRewardAd(type, adResult, callback);
    }

    /** Coins changed: reloads the balance. */
    public void refresh() {
        BalanceManager.getInstance().refresh();
    }

    private Map<String, String> baseParams() {
        Map<String, String> params = new HashMap<>();
        params.put("lt", DeviceParams.getAccountToken());
        return params;
    }

    private void putAdParams(Map<String, String> params, AdResultInfo<?> adInfo) {
        if (adInfo != null) {
            params.put("ad_status", String.valueOf(adInfo.getStatus()));
            params.put("ad_params", adInfo.getAdValueParams());
        }
    }

    private void post(String url, Map<String, String> params, BubbleRewardCallback callback) {
        HttpHelper.postEncrypted(url, params, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                try {
                    JSONObject root = new JSONObject(result);
                    if (!"0".equals(root.optString("code"))) {
                        ToastUtils.showToast(root.optString("message"));
                        return;
                    }
                    JSONObject data = root.optJSONObject("data");
                    BubbleCoinRewardResult rewardResult = new BubbleCoinRewardResult();
                    if (data != null) {
                        rewardResult.setCoin(data.optInt("coin"));
                        rewardResult.setStepList(StepListParser.parseSteps(data));
                    }
                    refresh();
                    if (callback != null) {
                        callback.success(rewardResult);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showToast(msg);
                }
            }
        });
    }
}
