package com.soldetec.business.walk.datasource;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.soldetec.business.WebUrls;
import com.soldetec.business.app.device.ChannelUtil;
import com.soldetec.business.app.device.DeviceParams;
import com.soldetec.business.common.globalprefs.GlobalPrefs;
import com.soldetec.business.http.HttpCallback;
import com.soldetec.business.http.HttpHelper;
import com.soldetec.business.nativeh5.dsbridge.CompletionHandler;
import com.soldetec.business.permission.PermissionUtils;
import com.soldetec.business.walk.bean.StepSensorData;
import com.soldetec.business.walk.callback.StepCallback;
import com.soldetec.business.walk.callback.StepListener;
import com.soldetec.business.walk.manager.StepSensorManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Today's steps from the hardware step counter (StepSensorManager), and their sync with the
 * server (syncStepIndexUrl).
 *
 * <p>The counter is cumulative since boot. The first reading of a day is taken as that day's
 * base; a reading below the previous one means the device restarted, and the steps counted before are
 * kept as an offset. Base, offset and today's count are stored so they survive a restart of the
 * app.
 */
public class StepDataSource implements StepListener {

    private static final String KEY_DATE = "key_step_sensor_date";
    private static final String KEY_BASE = "key_step_sensor_base";
    private static final String KEY_OFFSET = "key_step_sensor_offset";
    private static final String KEY_TODAY = "key_step_sensor_today";

    /** Receives the raw body of a step sync (null when the request failed). */
    public interface StepResponseCallback {
        void onResponse(String body);
    }

    private StepCallback stepCallback;
    private boolean registered;
    private String gameType = "";

    public void setStepCallback(StepCallback callback) {
        this.stepCallback = callback;
    }

    /**
     * True once the step counter is registered and feeding this source.
     */
    public boolean isSensorAvailable() {
        return registered;
    }

    /**
     * Registers with the step counter when the activity-recognition permission allows it, then
     * runs the callback whether or not a counter could be registered.
     */
    public void requestAccess(Runnable callback) {
        if (!registered && canReadSensor()) {
            StepSensorManager.getInstance().addListener(this);
        }
        if (callback != null) {
            callback.run();
        }
    }

    private boolean canReadSensor() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || ChannelUtil.getChannelFlag()) {
            return true;
        }
        return PermissionUtils.hasPermissions(com.soldetec.business.AppHolder.getContext(),
                "android.permission.ACTIVITY_RECOGNITION");
    }

    /**
     * Sends today's steps to the server; the raw answer goes to the callback.
     */
    public void loadStep(Context context, StepResponseCallback callback, String gameType) {
        if (gameType != null) {
            this.gameType = gameType;
        }
        HttpHelper.postEncrypted(WebUrls.syncStepIndexUrl, buildParams(), new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                if (callback != null) {
                    callback.onResponse(result);
                }
            }

            @Override
            public void onFailure(String msg) {
                if (callback != null) {
                    callback.onResponse(null);
                }
            }
        });
    }

    /**
     * Same sync as above for an H5 page: the raw answer is handed to the page's handler.
     */
    public void loadStep(Context context, CompletionHandler handler) {
        HttpHelper.postEncrypted(WebUrls.syncStepIndexUrl, buildParams(), new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                if (handler != null) {
                    handler.complete(result);
                }
            }

            @Override
            public void onFailure(String msg) {
                if (handler != null) {
                    handler.faile(msg);
                }
            }
        });
    }

    private Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<>();
        params.put("lt", DeviceParams.getAccountToken());
        params.put("step", String.valueOf(getTodaySteps()));
        params.put("game_type", gameType);
        return params;
    }

    /**
     * Today's steps as last counted; 0 on a new day before the first reading.
     */
    public int getTodaySteps() {
        if (!today().equals(GlobalPrefs.getString(KEY_DATE, ""))) {
            return 0;
        }
        return GlobalPrefs.getInt(KEY_TODAY, 0);
    }

    @Override
    public void onRegistered(boolean registered) {
        this.registered = registered;
    }

    @Override
    public void onSensorData(boolean first, StepSensorData data) {
        if (data == null) {
            return;
        }
        int counter = data.steps;
        String today = today();
        int base = GlobalPrefs.getInt(KEY_BASE, -1);
        int offset = GlobalPrefs.getInt(KEY_OFFSET, 0);
        if (!today.equals(GlobalPrefs.getString(KEY_DATE, "")) || base < 0) {
            // First reading of the day: counting starts here.
            GlobalPrefs.putString(KEY_DATE, today);
            base = counter;
            offset = 0;
        } else if (counter < base + GlobalPrefs.getInt(KEY_TODAY, 0) - offset) {
            // The device restarted: the counter began again at 0.
            offset = GlobalPrefs.getInt(KEY_TODAY, 0);
            base = 0;
        }
        int steps = offset + counter - base;
        GlobalPrefs.putInt(KEY_BASE, base);
        GlobalPrefs.putInt(KEY_OFFSET, offset);
        GlobalPrefs.putInt(KEY_TODAY, steps);
        if (stepCallback != null) {
            stepCallback.onStepChange(gameType, steps);
        }
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
}
