package com.soldetec.business.walk.bean;

/**
 * One reading of the hardware step counter: the cumulative count since boot and when it was
 * taken (both times in seconds).
 */
public class StepSensorData {
    public int steps;
    public long timestamp;
    public long elapsedRealtime;
}
