package com.soldetec.business.walk.callback;

/**
 * Today's step count changed.
 */
public interface StepCallback {
    void onStepChange(String gameType, int steps);
}
