/*
 * Loads the day's step data through StepDataSource, parses the server reply and passes the results
 * on to listeners, as one shared instance. requestStepData and requestStepDataHandler first
 * require login. On Android 10 and later they also need the activity-recognition permission or the
 * channel flag, and otherwise show a one-time explanation dialog first. A good reply sets the step
 * count, the stage list in RewardBubbleManager, the sync_wx, reapply and repair flags, the
 * todayData LiveData and the luck bubbles; an illegal or failed reply goes to StepBubbleListeners
 * instead. Live changes arrive through onStepChange, which forwards them to StepCallbacks and
 * fires the complete listener for unclaimed stages already reached.
 */
package com.soldetec.business.walk.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.bubu.qingsong.R;
import com.soldetec.business.WebUrls;
import com.soldetec.business.app.device.ChannelUtil;
import com.soldetec.business.app.device.DeviceParams;
import com.soldetec.business.common.globalprefs.GlobalPrefs;
import com.soldetec.business.nativeh5.dsbridge.CompletionHandler;
import com.soldetec.business.permission.PermissionCallback;
import com.soldetec.business.permission.PermissionManager;
import com.soldetec.business.permission.PermissionUtils;
import com.soldetec.business.push.report.PushLogger;
import com.soldetec.business.util.ResourceUtils;
import com.soldetec.business.walk.callback.StepCallback;
import com.soldetec.business.walk.bean.StepTodayData;
import com.soldetec.business.walk.datasource.StepDataSource;
import com.soldetec.business.walk.util.StepListParser;
import com.soldetec.business.walk.view.bean.BubbleInfo;
import com.soldetec.business.walk.view.bean.WalkStep;
import com.soldetec.common.view.widget.dialog.DialogBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StepManager implements StepCallback {

    private static volatile StepManager instance;
    /**
     * Receive every step change passed on by onStepChange.
     */
    private CopyOnWriteArrayList<StepCallback> stepListeners;
    /**
     * Receive luck bubbles, load failures and the illegal-step notice from parsing.
     */
    private CopyOnWriteArrayList<StepBubbleListener> bubbleListeners;
    private StepDataSource stepSource;
    /**
     * Posted from parseTodayData; it stays empty until a reply carries today_data.
     */
    public MutableLiveData<StepTodayData> todayData;
    /**
     * Latest count: either the last live step change or the and_step field of the last good reply,
     * whichever came last.
     */
    private int stepCount;
    /**
     * Copy of stepCount taken at each good parse.
     */
    private int lastStep;
    private StepCompleteListener completeListener;
    private int stepTime;
    private double distance;
    private double calorie;
    /**
     * True when the last good reply had sync_wx_status "0".
     */
    private boolean syncWxPending = false;
    /**
     * Set from reapply_stage_status == 1 in the last good reply, or through setReapplyStage.
     */
    private boolean reapplyStage = false;
    /**
     * Set from stage_repair_status == 1 in the last good reply.
     */
    private boolean stageRepair = false;

    private StepManager() {
        this.stepListeners = new CopyOnWriteArrayList<>();
        this.bubbleListeners = new CopyOnWriteArrayList<>();
        this.stepSource = new StepDataSource();
        // Registers this manager as the source's step callback, so live counts reach onStepChange.
        this.stepSource.setStepCallback(this);
        todayData = new MutableLiveData<>();
    }

    public static StepManager getInstance() {
        if (instance == null) {
            synchronized (StepManager.class) {
                if (instance == null) {
                    instance = new StepManager();
                }
            }
        }
        return instance;
    }

    /**
     * Example: stages at 1000 and 3000 steps, both with got 0, and a count of 3200 fire complete()
     * twice, once per stage; a stage with any other got value is skipped. Because this runs on
     * every change, the listener fires again on each later change until the stage's got value
     * moves off 0.
     */
    @Override
    public void onStepChange(String gameType, int steps) {
        stepCount = steps;
        // Step listeners hear of the change before the stage check runs.
        notifyStepChange(gameType, steps);

        List<WalkStep> stageList = RewardBubbleManager.getInstance().getStageList();
        // Nothing is checked until a listener is set and a non-empty stage list exists.
        if (completeListener != null && stageList != null && stageList.size() > 0) {
            for (WalkStep stepNode : stageList) {
                if (stepNode.getGot() == 0 && steps >= stepNode.getStep()) {
                    completeListener.complete();
                }
            }
        }
    }

    private void notifyStepChange(String gameType, int steps) {
        for (StepCallback stepNode : stepListeners) {
            stepNode.onStepChange(gameType, steps);
        }
    }

    public void addStepListener(StepCallback listener) {
        if (listener == null) {
            return;
        }
        if (!stepListeners.contains(listener)) {
            stepListeners.add(listener);
        }
    }

    public void removeStepListener(StepCallback listener) {
        stepListeners.remove(listener);
    }

    public void requestStepData(Context context, String gameType) {
        // A logged-out user gets only the failure notice, and no data is loaded.
        if (DeviceParams.isLoggedIn()) {
            // Before Android 10, activity recognition is not a runtime permission, so loading
            // starts at once.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                loadStepData(context, gameType);
            } else {
                // The channel flag skips the permission check entirely.
                if (PermissionUtils.hasPermissions(context, "android.permission.ACTIVITY_RECOGNITION") || ChannelUtil.getChannelFlag()) {
                    loadStepData(context, gameType);
                } else {
                    // Loading is retried after the dialog flow, whether the permission was granted
                    // or denied.
                    showPermissionDialog(context, () -> retryStepData(context, gameType));
                }
            }
        } else {
            notifyStepFailed();
        }
    }

    private void retryStepData(Context context, String gameType) {
        loadStepData(context, gameType);
    }

    /**
     * Shows the explanation only once; after the first time the pref is true and the listener runs
     * at once. Confirm asks for the permission and runs the listener on grant or denial, while
     * cancel runs nothing. Confirm casts the context to Activity.
     */
    private void showPermissionDialog(Context context, RequestCompleteListener listener) {
        if (GlobalPrefs.getBoolean("key_step_sensor_permission", false)) {
            if (listener != null) {
                listener.onRequestComplete();
            }
        } else {
            DialogBuilder dialog = new DialogBuilder(context);
            dialog.setIcon(R.drawable.mm)
                    .setTitle("身体运动")
                    .setMessage(ResourceUtils.getString(R.string.f3))
                    .setButtonText(ResourceUtils.getString(R.string.f2))
                    .setActionListener(new DialogBuilder.DialogActionListener() {
                        @Override
                        public void onConfirm() {
                            PermissionManager.getInstance().requestPermissions((Activity) context, new String[]{"android.permission.ACTIVITY_RECOGNITION"}, new PermissionCallback() {
                                @Override
                                public void onGranted() {
                                    if (listener != null) {
                                        listener.onRequestComplete();
                                    }
                                }
                                @Override
                                public void onDenied() {
                                    if (listener != null) {
                                        listener.onRequestComplete();
                                    }
                                }
                            });
                        }
                        @Override
                        public void onCancel() {
                        }
                    });
            dialog.show();
            // Written right after show, so the dialog counts as seen even if it was cancelled.
            GlobalPrefs.putBoolean("key_step_sensor_permission", true);
        }
    }

    private void loadStepData(Context context, String gameType) {
        // With the sensor available, the data loads directly. Otherwise access is requested first
        // and loading runs in its callback.
        if (stepSource.isSensorAvailable()) {
            stepSource.loadStep(context, this::handleStepResponse, gameType);
        } else {
            stepSource.requestAccess(() -> {
                loadStepWithCallback(context, gameType);
            });
        }
    }

    /**
     * Both handlers parse the reply the same way; one serves the direct path and the other the
     * path after requestAccess.
     */
    private void handleStepResponse(String payload) {
        parseStepResponse(payload);
    }

    private void handleStepPayload(String payload) {
        parseStepResponse(payload);
    }

    private void loadStepWithCallback(Context context, String gameType) {
        stepSource.loadStep(context, this::handleStepPayload, gameType);
    }

    /**
     * Only requests sensor access and loads no data. It does nothing when the sensor is already
     * available.
     */
    public void requestStepAccess(Context context) {
        if (!stepSource.isSensorAvailable()) {
            if (PermissionUtils.hasPermissions(context, "android.permission.ACTIVITY_RECOGNITION") || ChannelUtil.getChannelFlag()) {
                stepSource.requestAccess(() -> {});
            } else {
                // After the dialog, access is requested whatever the permission outcome.
                showPermissionDialog(context, () -> loadStepAfterPermission());
            }
        }
    }

    private void loadStepAfterPermission() {
        stepSource.requestAccess(() -> {});
    }

    /**
     * Same checks as requestStepData, but the reply goes to the CompletionHandler through
     * StepDataSource instead of being parsed here, so this manager's state does not change.
     */
    public void requestStepDataHandler(Context context, CompletionHandler resultHandler) {
        if (DeviceParams.isLoggedIn()) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                loadStepDataHandler(context, resultHandler);
            } else {
                if (PermissionUtils.hasPermissions(context, "android.permission.ACTIVITY_RECOGNITION") || ChannelUtil.getChannelFlag()) {
                    loadStepDataHandler(context, resultHandler);
                } else {
                    showPermissionDialog(context, () -> retryStepDataHandler(context, resultHandler));
                }
            }
        } else {
            // When logged out, the handler is not called; only the failure notice goes out.
            notifyStepFailed();
        }
    }

    private void retryStepDataHandler(Context context, CompletionHandler resultHandler) {
        loadStepDataHandler(context, resultHandler);
    }

    private void loadStepDataHandler(Context context, CompletionHandler resultHandler) {
        if (stepSource.isSensorAvailable()) {
            stepSource.loadStep(context, resultHandler);
        } else {
            stepSource.requestAccess(() -> sendStepResult(context, resultHandler));
        }
    }

    private void sendStepResult(Context context, CompletionHandler handler) {
        stepSource.loadStep(context, handler);
    }

    private void parseStepResponse(String rawText) {
        // Turns true only when the code is "0" and data is present, in the illegal case too.
        // Anything else, including an exception, notifies failure and logs the raw reply when it
        // is not empty.
        boolean parsed = false;
        try {
            if (!TextUtils.isEmpty(rawText)) {
                JSONObject root = new JSONObject(rawText);
                String statusCode = root.optString("code");
                if ("0".equals(statusCode)) {
                    JSONObject payload = root.optJSONObject("data");
                    if (payload != null) {
                        String illegalStep = payload.optString("illegal");
                        // An illegal reply only raises the notice; counts, flags, stage list and
                        // bubbles keep their old values.
                        if ("1".equals(illegalStep)) {
                            notifyIllegalStep();
                        } else {
                            List<WalkStep> stepList = StepListParser.parseSteps(payload);
                            // Stored without notifying RewardBubbleManager's listeners.
                            RewardBubbleManager.getInstance().setStageList(stepList);
                            syncWxPending = "0".equals(payload.optString("sync_wx_status"));
                            // optInt gives 0 when and_step is missing, so the count resets to 0.
                            stepCount = payload.optInt("and_step");
                            reapplyStage = payload.optInt("reapply_stage_status") == 1;
                            stageRepair = payload.optInt("stage_repair_status") == 1;

                            lastStep = stepCount;
                            parseTodayData(payload);
                            ignoreStepObject(payload);

                            // Luck bubble listeners are notified even with an empty list.
                            List<BubbleInfo> bubbleList = parseLuckBubbles(payload);
                            notifyLuckBubbles(bubbleList);
                        }
                        parsed = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!parsed) {
            notifyStepFailed();
            if (!TextUtils.isEmpty(rawText)) {
                // Logged against the sync-step URL together with the raw text.
                PushLogger.logEvent("step_num_code_faile_error", WebUrls.syncStepIndexUrl, rawText);
            }
        }
    }

    /**
     * A missing or empty luck_bubble array gives an empty list. Keys do not match setter names:
     * step feeds setRewardState, series feeds setSteps and series_status feeds setPosition.
     * Missing keys give 0 or false.
     */
    private List<BubbleInfo> parseLuckBubbles(JSONObject data) {
        JSONArray bubblesArray = data.optJSONArray("luck_bubble");
        List<BubbleInfo> bubbleList = new ArrayList<>();
        if (bubblesArray != null && bubblesArray.length() > 0) {
            for (int i = 0; i < bubblesArray.length(); i++) {
                JSONObject bubbleJson = bubblesArray.optJSONObject(i);
                BubbleInfo bubbleInfo = new BubbleInfo();
                int bubbleId = bubbleJson.optInt("id");
                bubbleInfo.setId(bubbleId);
                bubbleInfo.setCoin(bubbleJson.optInt("coin"));
                bubbleInfo.setType(bubbleJson.optInt("type"));
                bubbleInfo.setRewardState(bubbleJson.optInt("step"));
                bubbleInfo.setShown(bubbleJson.optBoolean("display"));
                bubbleInfo.setSteps(bubbleJson.optInt("series"));
                bubbleInfo.setPosition(bubbleJson.optInt("series_status"));
                bubbleList.add(bubbleInfo);
            }
        }
        return bubbleList;
    }

    /**
     * Without today_data nothing is posted and the previous values stay. optDouble yields NaN for
     * a missing key, and postValue lets this run off the main thread.
     */
    private void parseTodayData(JSONObject jsonData) {
        JSONObject todayDataJson = jsonData.optJSONObject("today_data");
        if (todayDataJson != null) {
            distance = todayDataJson.optDouble("distance");
            calorie = todayDataJson.optDouble("calorie");
            stepTime = todayDataJson.optInt("step_time");
            todayData.postValue(new StepTodayData(distance, calorie, stepTime));
        }
    }

    /**
     * Explains the illegal-step prompt; confirming runs onConfirm (the page reloads its steps).
     */
    public void showIllegalStepTips(Context context, Runnable onConfirm) {
        new DialogBuilder(context)
                .setTitle("步数异常")
                .setMessage("检测到今日步数异常，步数奖励已暂停。请正常走路后再下拉刷新。")
                .setButtonText("知道了")
                .setActionListener(new DialogBuilder.DialogActionListener() {
                    @Override
                    public void onConfirm() {
                        // The action is optional, and cancelling does nothing.
                        if (onConfirm != null) {
                            onConfirm.run();
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                })
                .show();
    }

    /**
     * Holds one listener; a new one replaces the old, and null turns off the check in
     * onStepChange.
     */
    public void setCompleteListener(StepCompleteListener listener) {
        completeListener = listener;
    }

    public boolean getReapplyStage() {
        return reapplyStage;
    }

    public void setReapplyStage(boolean isReapply) {
        this.reapplyStage = isReapply;
    }

    public int getStepCount() {
        return stepCount;
    }

    public double getCalorie() {
        return calorie;
    }

    public int getStepTime() {
        return stepTime;
    }

    /**
     * Same copy-on-write iteration as the step listeners.
     */
    private void notifyLuckBubbles(List<BubbleInfo> bubbleList) {
        for (StepBubbleListener listener : bubbleListeners) {
            listener.onBubblesLoaded(bubbleList);
        }
    }

    private void ignoreStepObject(@NonNull JSONObject data) {

    }

    private void notifyStepFailed() {
        for (StepBubbleListener listener : bubbleListeners) {
            listener.onStepFailed();
        }
    }

    private void notifyIllegalStep() {
        for (StepBubbleListener listener : bubbleListeners) {
            listener.onIllegalStep();
        }
    }

    /**
     * Null and duplicate listeners are ignored.
     */
    public void addBubbleListener(StepBubbleListener listener) {
        if (listener == null) {
            return;
        }
        if (!bubbleListeners.contains(listener)) {
            bubbleListeners.add(listener);
        }
    }

    public void removeBubbleListener(StepBubbleListener listener) {
        if (listener == null) {
            return;
        }
        bubbleListeners.remove(listener);
    }

    public interface StepCompleteListener {
        void complete();
    }

    public interface RequestCompleteListener {
        void onRequestComplete();
    }

    /**
     * onIllegalStep defaults to a no-op, so only listeners that handle the illegal case need to
     * override it.
     */
    public interface StepBubbleListener {
        void onBubblesLoaded(List<BubbleInfo> data);
        void onStepFailed();
        default void onIllegalStep() {}
    }

}
