package com.soldetec.business.userrecord.stepchart.bean;

/**
 * Where the bar of one day (index into the chart's data) is centred, in view pixels.
 */
public class PositionBean {
    private int index;
    private float xPosition;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public float getxPosition() {
        return xPosition;
    }

    public void setxPosition(float xPosition) {
        this.xPosition = xPosition;
    }
}
