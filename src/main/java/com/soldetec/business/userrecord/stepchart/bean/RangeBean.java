/*
 * Plain holder of three integers, a minimum, a maximum and a current value, each read and set
 * through its own accessor with no checks between them.
 */
package com.soldetec.business.userrecord.stepchart.bean;

public class RangeBean{
    private int max;
    private int min;
    private int value;

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }
}
