package com.soldetec.business.stepexchange.bean;

import java.io.Serializable;

/**
 * One cell of the step-exchange coupon grid. status: 1 claimable, 2 exchanged, 3 greyed out,
 * 4 step condition not met, 5 not started (opens at open_time).
 */
public class RedPacketItemBean implements Serializable {
    private String l_id;
    private int total_step;
    private double price;
    private int status;
    private String title;
    private String sub_title;
    private String bottom_title;
    private String open_time;

    public String getL_id() {
        return l_id;
    }

    public int getTotal_step() {
        return total_step;
    }

    public double getPrice() {
        return price;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public String getSub_title() {
        return sub_title;
    }

    public String getBottom_title() {
        return bottom_title;
    }

    public String getOpen_time() {
        return open_time;
    }
}
