package com.soldetec.business.walk.callback;

import com.soldetec.business.walk.bean.StepSensorData;

/**
 * Listener of StepSensorManager.
 */
public interface StepListener {

    /**
     * @param first true for the first reading after the sensor was registered
     */
    void onSensorData(boolean first, StepSensorData data);

    /**
     * Whether the step counter could be registered.
     */
    void onRegistered(boolean registered);
}
