/*
 * Serializable record of one chart item, built by StepChartPresenter through JsonUtils.jsonToList
 * from the server's data array: step count, calories, date, step time, total distance and step
 * goal, plus an optional DateInfo label set separately. The calorie and step_time fields are
 * reached through getCalories/getSteptime, so accessor names do not match field names.
 */
package com.soldetec.business.userrecord.stepchart.bean;

import java.io.Serializable;

/**
 * 每个item的bean,存储了当前item的所有数据
 */
public class StepChartBean implements Serializable {
    private int step;
    private String calorie;
    private String date;
    private String step_time;

    //总里程
    private String distance;
    //目标步数
    private int goal;

    public StepChartBean() {
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    /**
     * Returns the calorie field; the plural getter name differs from the field name.
     */
    public String getCalories() {
        return calorie;
    }

    public void setCalories(String calorie) {
        this.calorie = calorie;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    private DateInfo dateInfo;

    public DateInfo getDateInfo() {
        return dateInfo;
    }

    public void setDateInfo(DateInfo dateInfo) {
        this.dateInfo = dateInfo;
    }

    public String getSteptime() {
        return step_time;
    }

    public void setSteptime(String step_time) {
        this.step_time = step_time;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public int getGoal() {
        return goal;
    }

    public void setGoal(int goal) {
        this.goal = goal;
    }
}
