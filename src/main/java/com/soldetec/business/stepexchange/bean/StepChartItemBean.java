package com.soldetec.business.stepexchange.bean;

import android.graphics.RectF;

/**
 * One column of StepRecordChartView: the day's steps, its date label, the bar height as a share
 * of the highest day, and the column's rectangle.
 */
public class StepChartItemBean {
    private int step;
    private String date;
    private float ratio;
    private RectF rectF;

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public RectF getRectF() {
        return rectF;
    }

    public void setRectF(RectF rectF) {
        this.rectF = rectF;
    }
}
