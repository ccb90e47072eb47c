/*
 * One entry of the step list built by StepListParser: 1-based index, gold, step, got, position
 * rate and dc status. Gold and positionRate can only be set.
 */
package com.soldetec.business.walk.view.bean;

public class WalkStep {
    private int index;// step 在列表中的序号（从 1 开始）
    private int gold;
    private int step;
    private int got;
    /**
     * Cast to float from the JSON double; it is NaN when position_rate was missing.
     */
    private float positionRate;
    private int dcStatus;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setPositionRate(float positionRate) {
        this.positionRate = positionRate;
    }

    public int getGot() {
        return got;
    }

    public void setGot(int got) {
        this.got = got;
    }

    public int getDcStatus() {
        return dcStatus;
    }

    public void setDcStatus(int dcStatus) {
        this.dcStatus = dcStatus;
    }
}
