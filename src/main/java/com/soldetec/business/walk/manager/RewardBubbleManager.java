/*
 * Holds the day's list of step stages and runs the reward flow for finished stages, as one shared
 * instance. The list is set by requestStageList, by StepManager through setStageList, or from a
 * claim result; only claim results notify the registered BubbleDataListeners. checkStageStatus
 * compares the list with StepManager's step count to find a finished stage. claimStepReward shows
 * a reward dialog whose action plays a reward video and then calls claimAdReward for the same
 * stage, so one stage can lead to two claim requests.
 */
package com.soldetec.business.walk.manager;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;

import com.ad.adlib.bean.AdResultInfo;
import com.ad.adlib.factory.VideoAdFactory;
import com.bubu.qingsong.R;
import com.soldetec.business.WebUrls;
import com.soldetec.business.walk.bean.BubbleCoinRewardResult;
import com.soldetec.business.http.HttpCallback;
import com.soldetec.business.http.HttpHelper;
import com.soldetec.business.common.toast.ToastUtils;
import com.soldetec.business.push.report.ActivityLogger;
import com.soldetec.business.util.ResourceUtils;
import com.soldetec.business.walk.callback.BubbleDataListener;
import com.soldetec.business.walk.util.StepListParser;
import com.soldetec.business.walk.view.bean.WalkStep;
import com.soldetec.common.callback.VisibilityListener;
import com.soldetec.common.view.dialog.reward.RewardCallbackDialog;
import com.soldetec.common.view.dialog.reward.RewardDialog;
import com.soldetec.lib.common.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;

import org.json.JSONObject;

public class RewardBubbleManager {

    private static volatile RewardBubbleManager instance;
    /**
     * Null until a list is first set; each update replaces the whole list rather than editing it.
     */
    private List<WalkStep> bubbleList;
    /**
     * Copy-on-write, so notifyListeners walks a snapshot even if listeners are added or removed
     * meanwhile.
     */
    private CopyOnWriteArrayList<BubbleDataListener> listeners;
    /**
     * Written by checkStageStatus with the server index of the last finished stage it found; it
     * keeps its old value when none is found.
     */
    public int stageIndex;

    private RewardBubbleManager() {
        this.listeners = new CopyOnWriteArrayList<>();
    }

    public static RewardBubbleManager getInstance() {
        if (instance == null) {
            synchronized (RewardBubbleManager.class) {
                if (instance == null) {
                    instance = new RewardBubbleManager();
                }
            }
        }
        return instance;
    }

    /**
     * Scans every stage. A stage with got 3 whose step target the current count has reached counts
     * as finished, and later matches overwrite earlier ones. Example: targets 1000 and 3000, both
     * with got 3, and a count of 3500 leave stageIndex at the second stage's index and
     * stagePosition at "2". With no match, the callback gets false and a null position.
     */
    public void checkStageStatus(final StageStatusListener callback) {
        boolean currentStageIsOver = false;
        // A fixed text, decoded from escapes and passed to the callback unchanged.
        String msg = StringUtils.decodeUnicode("\\u4eca\\u65e5\\u52a0\\u6cb9\\u54e6");
        String stagePosition = null;
        // getInstance returns this same object, so this reads its own bubbleList.
        List<WalkStep> steps = RewardBubbleManager.getInstance().getStageList();
        if (steps != null) {
            int stepListSize = steps.size();
                if (stepListSize > 0) {
                    int currentStep = StepManager.getInstance().getStepCount();
                for (int index = 0; index < stepListSize; index++) {
                    WalkStep stepInfo = steps.get(index);
                    if (stepInfo.getGot() > 0) {
                        if ((3 == stepInfo.getGot())
                                && (currentStep >= stepInfo.getStep())) {
                            currentStageIsOver = true;
                            stageIndex = stepInfo.getIndex();
                            // A 1-based position in the list, unlike stageIndex, which holds the
                            // index reported by the server.
                            stagePosition = String.valueOf(index + 1);
                        } else if (1 == stepInfo.getGot()) {
                            if (index + 1 < stepListSize) {
                                WalkStep nextStepInfo = steps.get(index + 1);
                                if (currentStep > stepInfo.getStep()) {
                                    nextStepInfo.getStep();
                                }
                            }
                        }
                    }
                }
            }
        }
        if (!currentStageIsOver) {
            StepManager.getInstance().getReapplyStage();
        }
        // The callback may be null, in which case the scan only updates stageIndex.
        if (callback != null) {
            callback.onCurrentStepStageStatus(msg, currentStageIsOver, stagePosition);
        }
    }

    /**
     * Sends no parameters. The callback hears only of success, with an empty string, and the new
     * list is not pushed to BubbleDataListeners. Failures, other codes and parse errors never
     * reach the callback.
     */
    public void requestStageList(final HttpCallback callback) {
        HashMap<String, String> param = new HashMap<>();
        HttpHelper.postEncrypted(WebUrls.allStageInfoUrl, param, new HttpCallback() {
            @Override
            public void onSuccess(String jsonString) {
                if (!TextUtils.isEmpty(jsonString)) {
                    try {
                        JSONObject root = new JSONObject(jsonString);
                        if ("0".equals(root.optString("code"))) {
                            // getJSONObject throws when data is missing; the catch below absorbs
                            // it, so the callback is not called.
                            JSONObject remote_data = root.getJSONObject("data");
                            if (remote_data != null) {
                                bubbleList = StepListParser.parseSteps(remote_data);
                                if (callback != null) {
                                    callback.onSuccess("");
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onFailure(String errorMsg) {
            }
        });
    }

    /**
     * Plays a reward video over the activity; a watched video (status 0) goes to the callback.
     */
    public void watchStageRewardVideo(Context context, RewardDialogListener callback) {
        // Any other context returns without playing a video or showing a message.
        if (context instanceof ComponentActivity) {
            VideoAdFactory.INSTANCE.watchRewardVideoWithCallback((ComponentActivity) context, "rewardvideostage", result -> {
                // Status 0 counts as a watched video. Every other status shows a retry toast and
                // skips the callback.
                if (result.getStatus() == 0) {
                    if (callback != null) {
                        callback.onAdWatched(result);
                    }
                } else {
                    ToastUtils.showToast("广告播放异常，请稍后重试");
                }
                // The ad library's callback expects a Kotlin Unit result.
                return Unit.INSTANCE;
            });
        }
    }

    /**
     * The stage index is sent as its decimal text. The caller's callback runs first. Then the
     * reward dialog opens with its show and close reports. Finally, a list carried by the result
     * replaces bubbleList and goes to the listeners.
     */
    public void claimAdReward(Context context, int stageIndex, AdResultInfo adInfo, final BubbleRewardService.BubbleRewardCallback callback) {
        BubbleRewardService.getInstance().claimAdReward("" + stageIndex, adInfo, new BubbleRewardService.BubbleRewardCallback() {
            @Override
            public void success(@NonNull BubbleCoinRewardResult rewardResult) {
                if (callback != null) {
                    callback.success(rewardResult);
                }
                String message = ResourceUtils.getFormattedString(R.string.k8, "" + rewardResult.getCoin());
                RewardDialog dialogUtil = new RewardDialog(context, message, null);
                dialogUtil.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        ActivityLogger.INSTANCE.reportEntryClose("", null);
                    }
                });
                dialogUtil.getRequestInfo().setGameType("");
                dialogUtil.show();
                ActivityLogger.INSTANCE.reportEntryShow("", null);
                // 更新数据
                if (rewardResult.getStepList() != null) {
                    // Only a result that carries a list replaces bubbleList; otherwise the old
                    // list stays and listeners are not called.
                    bubbleList = rewardResult.getStepList();
                    notifyListeners();
                }
            }
        });
    }

    /**
     * Same order as claimAdReward, except that the dialog shown here offers a video that leads to
     * a second claim on the same stage.
     */
    public void claimStepReward(Context context, int stageIndex, final BubbleRewardService.BubbleRewardCallback callback) {
        BubbleRewardService.getInstance().claimReward("" + stageIndex, new BubbleRewardService.BubbleRewardCallback() {
            @Override
            public void success(@NonNull BubbleCoinRewardResult rewardResult) {
                if (callback != null) {
                    callback.success(rewardResult);
                }
                showStageRewardDialog(context, stageIndex, rewardResult.getCoin());
                // 更新数据
                if (rewardResult.getStepList() != null) {
                    bubbleList = rewardResult.getStepList();
                    notifyListeners();
                }
            }
        });
    }

    /**
     * The dialog's onShow callback logs an entry click and starts the reward video. Once the video
     * is watched, claimAdReward claims for the same stage with no outer callback. The close report
     * is sent on dismiss, and the show report right after show.
     */
    private void showStageRewardDialog(Context context, int stageIndex, int rewardAmount) {
        String message = ResourceUtils.getFormattedString(R.string.k8, "" + rewardAmount);
        RewardCallbackDialog callbackDialogUtil = new RewardCallbackDialog(context, message,
                "您已经完成了第" + stageIndex + "阶段步数奖励",
                new VisibilityListener() {
                    @Override
                    public void onShow() {
                        ActivityLogger.INSTANCE.reportEntryClick("", null);
                        watchStageRewardVideo(context, adResult -> claimAdReward(context, stageIndex, adResult, null));
                    }
                    @Override
                    public void onHide() {
                    }
                });
        callbackDialogUtil.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ActivityLogger.INSTANCE.reportEntryClose("", null);
            }
        });
        callbackDialogUtil.getRequestInfo().setGameType("");
        callbackDialogUtil.show();
        ActivityLogger.INSTANCE.reportEntryShow("", null);
    }

    /**
     * Null and duplicate listeners are ignored, so each listener is notified once per change.
     */
    public void addStepListener(BubbleDataListener listener) {
        if (listener == null) {
            return;
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeStepListener(BubbleDataListener listener) {
        listeners.remove(listener);
    }

    /**
     * May return null before any list has been set.
     */
    public List<WalkStep> getStageList() {
        return bubbleList;
    }

    public void setStageList(List<WalkStep> bubbleList) {
        this.bubbleList = bubbleList;
    }

    /**
     * Listeners receive the list object itself, the same one getStageList returns.
     */
    private void notifyListeners() {
        for (BubbleDataListener listener : listeners) {
            listener.onBubbleListChanged(bubbleList);
        }
    }

    /**
     * msg is the fixed text, and rewardStatus says whether a finished stage was found.
     * stagePosition is that stage's 1-based position, or null.
     */
    public interface StageStatusListener {
        void onCurrentStepStageStatus(String msg, boolean rewardStatus, String stagePosition);
    }

    public interface RewardDialogListener {
        void onAdWatched(AdResultInfo adResult);
    }

}
