/*
 * Serializable data holder for one reward bubble on the step-exchange screen.
 * StepBubbleView.bindBubble reads count_cown, value and type to decide whether the bubble is shown
 * and how it looks, and type is compared against the three constants below.
 */
package com.soldetec.business.stepexchange.bean;

import java.io.Serializable;

public class StepBubbleBean implements Serializable {

    /**
     * Compared with equals in StepBubbleView.bindBubble; a type that matches none of the three
     * leaves the icon the view already had.
     */
    public static final String TYPE_BUBBLE_STEP = "step";
    public static final String TYPE_BUBBLE_COIN = "coin";
    public static final String TYPE_BUBBLE_YEST_STEP = "yesterday_step";

    private int count_cown;
    private int got_num;
    private String ad_type;
    private String value;
    private String idx;
    private String type;

    public int getCount_cown() {
        return count_cown;
    }

    public void setCount_cown(int count_cown) {
        this.count_cown = count_cown;
    }

    public int getGot_num() {
        return got_num;
    }

    public void setGot_num(int got_num) {
        this.got_num = got_num;
    }

    public String getAd_type() {
        return ad_type;
    }

    public void setAd_type(String ad_type) {
        this.ad_type = ad_type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getIdx() {
        return idx;
    }

    public void setIdx(String idx) {
        this.idx = idx;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
