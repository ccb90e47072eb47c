/*
 * Lets a web page drive native ads through JavaScript bridge calls and answers each call through
 * its CompletionHandler, usually with a JSON object whose "code" field holds the outcome and,
 * after a shown ad, an "ecpm_info" value. Each async call reads its arguments from a nested
 * "params" object. Rewarded videos go through VideoAdFactory. Interstitials and the full-screen
 * component go through InterstitialAdFactory, and reward dialogs through RewardDialog. Several
 * other calls answer at once with the load-failed code. The activity passed to the constructor
 * hosts every ad and dialog. Shared static helpers build the replies, so the status-to-code rules
 * stay in one place.
 */
package com.soldetec.business.nativeh5.dsbridge.api;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.activity.ComponentActivity;
import androidx.annotation.Nullable;

import com.ad.adlib.bean.AdRequestInfo;
import com.ad.adlib.bean.AdResultInfo;
import com.ad.adlib.core.AdListener;
import com.ad.adlib.core.AdPlacements;
import com.ad.adlib.factory.InterstitialAdFactory;
import com.ad.adlib.factory.VideoAdFactory;
import com.anythink.interstitial.api.ATInterstitial;
import com.bubu.qingsong.R;
import com.soldetec.business.common.toast.ToastUtils;
import com.soldetec.business.nativeh5.dsbridge.CompletionHandler;
import com.soldetec.business.polling.verifycode.VerifyCodeSwitch;
import com.soldetec.business.util.ResourceUtils;
import com.soldetec.common.view.dialog.reward.RewardDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONException;
import org.json.JSONObject;

public class AdJsApi {
    /**
     * Values sent under "code": -1 means no ad or a failed load, -2 a video with result status 2,
     * -3 a video with status 3, and -4 an interstitial with status 3. The non-negative values
     * report what a shown ad or dialog did.
     */
    private static final int CODE_VIDEO_AD_NOT_VERIFIED = -2;
    private static final int CODE_AD_LOAD_FAILED = -1;
    private static final int CODE_AD_LOAD_FAILED_LOWER_PRICE = -3;
    private static final int CODE_AD_LOW_PRICE_FILTER = -4;
    private static final int CODE_DIALOG_AD_DOUBLE_CLICK = 0;
    private static final int CODE_DIALOG_AD_CLOSE = 1;
    private static final int CODE_DIALOG_AD_SHOW = 2;
    private static final int CODE_AD_CLOSE_BY_GIVE_UP = 3;

    /**
     * Set once in the constructor and handed to every factory and dialog as the host for the ad.
     */
    private ComponentActivity mActivity;
    private String mVideoSlotId;

    public AdJsApi(ComponentActivity activity, WebView webView) {
        mActivity = activity;
    }


    /**
     * Synchronous bridge call; the page gets an empty object back straight away, with no handler
     * involved.
     */
    @JavascriptInterface
    public JSONObject imageSync(JSONObject object) {
        return new JSONObject();
    }
    /**
     * Click and exposure reports and loads of the page's own ad material: imageSync hands out no
     * material, so there is nothing to report or load. The async forms acknowledge the call.
     */
    @JavascriptInterface
    public void handleClick(JSONObject object) {}
    @JavascriptInterface
    public void handleClickAsync(JSONObject object, final CompletionHandler handler) {
        handler.complete();
    }
    @JavascriptInterface
    public void handleExposure(JSONObject object) {}
    @JavascriptInterface
    public void handleExposureAsync(JSONObject object, final CompletionHandler handler) {
        handler.complete();
    }
    @JavascriptInterface
    public void loadAd(JSONObject object) {}

    /**
     * Only a non-empty "position" starts a video. An empty one shows a toast and returns without
     * completing the handler, so the page never gets a reply for that call.
     */
    @JavascriptInterface
    public void videoAsync(JSONObject object, final CompletionHandler handler) {
        // The call must carry a "params" object: optJSONObject gives null when it is absent, and
        // the next read would then throw.
        JSONObject params = object.optJSONObject("params");
        String slotId = params.optString("position");
        int isNew = params.optInt("is_new");
        String pgType = params.optString("pgtype");
        if (!TextUtils.isEmpty(slotId)) {
            mVideoSlotId = null;
            showRewardVideo(slotId, isNew, handler);
        } else {
            ToastUtils.showToast("\u5e7f\u544a\u4f4d\u4e0d\u652f\u6301");
        }
    }
    @JavascriptInterface
    public void adStreamAsync(JSONObject object, final CompletionHandler handler) {
        JSONObject params = object.optJSONObject("params");
        String gameType = params.optString("gameType");
        // A native ad stream needs a native view; a page has none to give, so it gets no ad.
        replyNoAd(handler);
    }

    /**
     * Of the values read, only "position" and "gold" shape the dialog: gold is formatted into the
     * reward text, and position becomes the request's game type.
     */
    @JavascriptInterface
    public void dialogAsync(JSONObject object, final CompletionHandler handler) {
        JSONObject params = object.optJSONObject("params");
        String position = params.optString("position");
        int dialog_type = params.optInt("dialog_type");
        int new_dialog_type = params.optInt("new_dialog_type");
        int type = params.optInt("type");
        boolean without_extra_coin = params.optBoolean("without_extra_coin");
        int gold = params.optInt("gold");
        int supc = params.optInt("supc");
        int step = params.optInt("step");
        int total_coin = params.optInt("total_coin");
        double total = params.optDouble("total");
        String text = params.optString("text");
        int act_type = params.optInt("act_type");
        int num = params.optInt("num");
        String desc = params.optString("desc");

        // The gold value is turned into text before formatting; for gold 50, the resource is
        // formatted with the argument "50".
        String reward = ResourceUtils.getFormattedString(R.string.k8, "" + gold);
        RewardDialog dialog = new RewardDialog(mActivity, reward, null);
        dialog.getRequestInfo().setGameType(position);
        // Whatever the dialog reports, the page hears the close code. ecpm_info falls back to an
        // empty string when the dialog passes a null result.
        dialog.setOnResult(new Function1<AdResultInfo, Unit>() {
            @Override public Unit invoke(AdResultInfo result) {
                JSONObject jsonObject = new JSONObject();
                putValueIntoJson(jsonObject, "code", CODE_DIALOG_AD_CLOSE);
                putValueIntoJson(jsonObject, "ecpm_info", result == null ? "" : result.getAdValueParams());
                handler.complete(jsonObject);
                return null;
            }
        });
        dialog.show();
    }
    /**
     * The full-screen component ("insertsmall" interstitial) for the position; the page hears
     * of its show (code 2), its close (code 1) or its failure.
     */
    @JavascriptInterface
    public void fullScreenDialogAsync(JSONObject object, final CompletionHandler handler) {
        JSONObject params = object.optJSONObject("params");
        String position = params.optString("position");
        if (TextUtils.isEmpty(position)) {
            ToastUtils.showToast("\u5e7f\u544a\u4f4d\u4e0d\u652f\u6301");
            return;
        }
        // The load, show and close callbacks can each complete the same handler, so one page call
        // may receive more than one reply: one when the ad appears, another when it is dismissed.
        InterstitialAdFactory.INSTANCE.loadFullScreenAdWithCallback(mActivity, position, new AdListener<ATInterstitial>() {
            @Override
            public void onAdLoadCallback(@Nullable AdResultInfo<ATInterstitial> result) {
                // Status 0 leaves the replying to onAdShow and onAdClose; any other load result is
                // answered here.
                replyIfNotShown(handler, result);
            }

            @Override
            public void onAdShow(@Nullable AdResultInfo<ATInterstitial> info) {
                JSONObject jsonObject = new JSONObject();
                putValueIntoJson(jsonObject, "code", CODE_DIALOG_AD_SHOW);
                handler.complete(jsonObject);
            }

            @Override
            public void onAdClose(@Nullable AdResultInfo<ATInterstitial> result) {
                JSONObject jsonObject = new JSONObject();
                putValueIntoJson(jsonObject, "code", CODE_DIALOG_AD_CLOSE);
                putValueIntoJson(jsonObject, "ecpm_info", result == null ? "" : result.getAdValueParams());
                handler.complete(jsonObject);
            }
        });
    }
    @JavascriptInterface
    public void interstitialAdAsync(final JSONObject object, final CompletionHandler handler) {
        final JSONObject params = object.optJSONObject("params");
        int type = params.optInt("type");
        String position = params.optString("position");
        int width = params.optInt("width");
        int height = params.optInt("height");
        // The flag defaults to 1 when absent. Any other value keeps onAdShow silent, so the page
        // hears only the close or the failure.
        final int isNeedShowCallback = params.optInt("isNeedShowCallback", 1);
        // An empty position toasts and never completes the handler, as in videoAsync.
        if (TextUtils.isEmpty(position)) {
            ToastUtils.showToast("\u5e7f\u544a\u4f4d\u4e0d\u652f\u6301");
        } else {
            AdRequestInfo info = new AdRequestInfo();
            info.setGameType(position);
            // A missing "type" also reads as 0 through optInt, so it picks "insertnormal". Type 1,
            // or any non-zero value, picks "insertsmall" for both the page type and the placement
            // looked up from it.
            if (type == 0) {
                info.setPgType("insertnormal");
                info.setPlacementId(AdPlacements.Placements.INSTANCE.getPlacementId("insertnormal"));
            } else {
                info.setPgType("insertsmall");
                info.setPlacementId(AdPlacements.Placements.INSTANCE.getPlacementId("insertsmall"));
            }

            InterstitialAdFactory.INSTANCE.loadInterstitialAdWithCallback(mActivity, info, new AdListener<ATInterstitial>() {
                @Override
                public void onAdLoadCallback(@Nullable AdResultInfo<ATInterstitial> result) {
                    super.onAdLoadCallback(result);
                    // A shown ad is answered by onAdShow and onAdClose.
                    replyIfNotShown(handler, result);
                }

                @Override
                public void onAdShow(@Nullable AdResultInfo<ATInterstitial> info) {
                    // Compared as an int, so only the exact value 1 produces the show reply.
                    if (isNeedShowCallback == 1) {
                        JSONObject jsonObject = new JSONObject();
                        putValueIntoJson(jsonObject, "code", CODE_DIALOG_AD_SHOW);
                        handler.complete(jsonObject);
                    }
                }

                @Override
                public void onAdClose(@Nullable AdResultInfo<ATInterstitial> result) {
                    JSONObject jsonObject = new JSONObject();
                    putValueIntoJson(jsonObject, "code", CODE_DIALOG_AD_CLOSE);
                    putValueIntoJson(jsonObject, "ecpm_info", result == null ? "" : result.getAdValueParams());
                    handler.complete(jsonObject);
                }
            });
        }
    }
    @JavascriptInterface
    public void adModuleDialogAsync(JSONObject object, final CompletionHandler handler) {
        JSONObject params = object.optJSONObject("params");
        // The call names no position or reward to build a dialog from, so no ad is shown.
        replyNoAd(handler);
    }

    @JavascriptInterface
    public void retryAdAsync(JSONObject object, final CompletionHandler handler) {
        JSONObject params = object.optJSONObject("params");
        String coin = params.optString("coin");
        int adType = params.optInt("adType");
        boolean handleLowPrice = params.optBoolean("handleLowPrice", true);
        // The call names no slot to retry (mVideoSlotId is never kept), so no ad is shown.
        replyNoAd(handler);
    }
    @JavascriptInterface
    public void bannerAdAsync(JSONObject object, final CompletionHandler handler) {
        JSONObject params = object.optJSONObject("params");
        String gameType = params.optString("position");
        // An empty position toasts and returns before any reply is sent; a non-empty one always
        // gets the load-failed code.
        if (TextUtils.isEmpty(gameType)) {
            ToastUtils.showToast("\u5e7f\u544a\u4f4d\u4e0d\u652f\u6301");
            return;
        }
        // A banner needs a native view inside the page, which a page can't give.
        replyNoAd(handler);
    }

    @JavascriptInterface
    public void adTypeChangePreloadADAsync(JSONObject object, final CompletionHandler handler) {
        JSONObject params = object.optJSONObject("params");
        String gameType = params.optString("gameType");
        int adType = params.optInt("adType");
        // Ads load when shown; there is no preload to switch, so the call is only acknowledged.
        handler.complete();
    }

    @JavascriptInterface
    public void globalBiddingAsync(JSONObject object, final CompletionHandler handler) {
        JSONObject params = object.optJSONObject("params");
        String gameType = params.optString("gametype");
        String scope = params.optString("scope");
        String handleLowPriceStr = params.optString("isHandleLowPrice");
        String showErrorToastStr = params.optString("showErrorToast");
        // Flags arrive as strings, and only the text "1" turns one on. A JSON number 1 also reads
        // as "1" through optString, while "true", "0" or a missing key leave the flag off.
        boolean handleLowPrice = "1".equals(handleLowPriceStr);
        boolean showErrorToast = "1".equals(showErrorToastStr);
        // No bidding result is kept on this side to report.
        replyNoAd(handler);
    }

    /**
     * Reply for a call that shows no ad.
     */
    private static void replyNoAd(CompletionHandler handler) {
        // The page sees the same -1 as a failed load, with no ecpm_info, so it cannot tell "not
        // offered here" from "load failed".
        JSONObject jsonObject = new JSONObject();
        putValueIntoJson(jsonObject, "code", CODE_AD_LOAD_FAILED);
        handler.complete(jsonObject);
    }

    /**
     * Interstitial load result: status 0 means shown (show and close are answered by the
     * listener); 3, filtered or placement off, gives -4; every other status gives -1.
     */
    private static void replyIfNotShown(CompletionHandler handler, AdResultInfo<ATInterstitial> result) {
        // A null result skips this early return and, not being status 3, is answered with -1. For
        // example, status 3 gives {"code":-4} and status 1 gives {"code":-1}.
        if (result != null && result.getStatus() == 0) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        putValueIntoJson(jsonObject, "code", result != null && result.getStatus() == 3
                ? CODE_AD_LOW_PRICE_FILTER : CODE_AD_LOAD_FAILED);
        handler.complete(jsonObject);
    }

    /**
     * Shared by every reply builder. The generic value goes through JSONObject.put, which rejects
     * a NaN or infinite number with JSONException. Such errors are printed and swallowed, so the
     * reply is still sent, just without that key.
     */
    private static <T> void putValueIntoJson(JSONObject jsonObject, String key, T value) {
        try {
            JSONObject json = jsonObject.put(key, value);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }

    private void showRewardVideo(String slotId, int isNew, final CompletionHandler handler) {
        // When the switch is on, report success right away without showing the video
        if (VerifyCodeSwitch.INSTANCE.isEnabled()) {
            JSONObject jsonObject = new JSONObject();
            putValueIntoJson(jsonObject, "code", CODE_DIALOG_AD_DOUBLE_CLICK);
            handler.complete(jsonObject);
            return;
        }
        // Maps the video result status to a reply. Status 0 gives code 0 with ecpm_info, status 2
        // gives -2 with ecpm_info, and status 3 shows a toast and gives -3 without it. Any other
        // status, such as 1, gives -1.
        Function1<AdResultInfo, Unit> resultCallback = info -> {
            JSONObject jsonObject = new JSONObject();
            if (info.getStatus() == 0) {
                putValueIntoJson(jsonObject, "code", CODE_DIALOG_AD_DOUBLE_CLICK);
                putValueIntoJson(jsonObject, "ecpm_info", info.getAdValueParams());
            } else if (info.getStatus() == 2) {
                putValueIntoJson(jsonObject, "code", CODE_VIDEO_AD_NOT_VERIFIED);
                putValueIntoJson(jsonObject, "ecpm_info", info.getAdValueParams());
            } else if (info.getStatus() == 3) {
                ToastUtils.showResToast(R.string.l2);
                putValueIntoJson(jsonObject, "code", CODE_AD_LOAD_FAILED_LOWER_PRICE);
            } else {
                putValueIntoJson(jsonObject, "code", CODE_AD_LOAD_FAILED);
            }
            // Each invocation of the callback completes the handler exactly once, whichever branch
            // was taken.
            handler.complete(jsonObject);
            return null;
        };

        // Only the slot id and the callback reach the factory; the page's "is_new" value stops at
        // this method.
        VideoAdFactory.INSTANCE.watchRewardVideoWithCallback(mActivity, slotId, resultCallback);
    }
}
