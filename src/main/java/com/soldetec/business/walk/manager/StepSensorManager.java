/*
 * Registers a listener on the device's step-counter sensor and relays each reading to
 * StepListeners, as one shared instance. The sensor is registered when a listener is added and no
 * registration is active. Listeners added later get the registration result at once and, when a
 * reading exists, the last cached reading.
 */
package com.soldetec.business.walk.manager;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.SystemClock;

import com.soldetec.business.AppHolder;
import com.soldetec.business.walk.callback.StepListener;
import com.soldetec.business.walk.bean.StepSensorData;

import java.util.concurrent.CopyOnWriteArrayList;

public class StepSensorManager implements SensorEventListener {

    private static volatile StepSensorManager instance;
    /**
     * Null if the service is unavailable; the sensor is then never looked up or registered.
     */
    private SensorManager sensorManager;
    private CopyOnWriteArrayList<StepListener> listeners;
    /**
     * Null on devices without a step counter or below API 19; hasStepSensor reports this.
     */
    private Sensor stepSensor;
    /**
     * Result of the last registerListener call; it stays false until registration succeeds.
     */
    private boolean registered;
    /**
     * True for the first reading after registration. Cached readings replayed to new listeners are
     * also flagged true.
     */
    private boolean firstEvent = true;
    /**
     * One object reused for every reading, so listeners see its fields change on later readings.
     */
    private StepSensorData stepData;

    private StepSensorManager() {
        if (sensorManager == null) {
            sensorManager = (SensorManager) AppHolder.getContext().getSystemService(android.content.Context.SENSOR_SERVICE);
        }
        if (stepSensor == null && sensorManager != null) {
            // TYPE_STEP_COUNTER exists only from API 19 on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                stepSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
            }
        }
        listeners = new CopyOnWriteArrayList<>();
    }


    public static StepSensorManager getInstance() {
        if (instance == null) {
            synchronized (StepSensorManager.class) {
                if (instance == null) {
                    instance = new StepSensorManager();
                }
            }
        }
        return instance;
    }

    public boolean hasStepSensor() {
        return stepSensor != null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event != null) {
            // The step counter reports a running total since the last reboot as a float, which is
            // truncated to int.
            int steps = (int) event.values[0];
            dispatchSteps(steps);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private void dispatchSteps(int steps) {
        if (stepData == null) {
            stepData = new StepSensorData();
        }
        stepData.steps = steps;
        // Wall-clock and boot-relative times are stored in whole seconds, e.g. 5250 ms becomes 5.
        stepData.timestamp = System.currentTimeMillis() / 1000;
        stepData.elapsedRealtime = SystemClock.elapsedRealtime() / 1000;
        if (listeners != null) {
            for (StepListener back : listeners) {
                back.onSensorData(firstEvent, stepData);
            }
        }
        // Cleared after every listener has seen the first reading.
        firstEvent = false;
    }

    public void addListener(StepListener listener) {
        if (listener == null) {
            return;
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        if (!registered) {
            // 只有在未注册监听的时候才去注册传感器监听
            if (sensorManager != null && stepSensor != null) {
                firstEvent = true;
                // registerListener returns false on failure. registered then stays false, so the
                // next addListener tries again.
                registered = sensorManager.registerListener(this, stepSensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
            // The listener learns at once whether the sensor is registered, even when the sensor
            // or service is missing.
            listener.onRegistered(registered);
        } else {
            listener.onRegistered(registered);
            // 注册成功后获得传感器数据
            if (stepData != null) {
                // A listener added after registration gets the last reading right away, flagged as
                // a first reading.
                listener.onSensorData(true, stepData);
            }
        }
    }

}
