/*
 * Serializable holder for the step-exchange screen's state, built by
 * StepExchangeRequest.loadStepExchange with JsonUtils.fromJson from the data object of a response
 * whose code is "0". It groups step counters, pending coin and step amounts, a countdown, the
 * reward bubbles and the coupon list. Fields that are not set keep Java defaults, 0 for the ints
 * and null for both lists, so readers must null-check the lists.
 */
package com.soldetec.business.stepexchange.bean;

import java.io.Serializable;
import java.util.List;

public class StepExchangeBean implements Serializable {

    private int max_step;
    private int type;
    private int ratio;
    private int claimed_step;
    private int wait_claim_coin;
    private int wait_claim_step;
    private int stage_repair_status;
    private int stage_repair_coin;
    private int total_step;
    private int single_max_step;
    private int count_down;
    /**
     * Each entry feeds one StepBubbleView; it may be null, and then there is no bubble data at
     * all.
     */
    private List<StepBubbleBean> bubble_infos;
    /**
     * The coupon grid; null when the response carries none.
     */
    private List<RedPacketItemBean> red_packet_list;

    public int getMax_step() {
        return max_step;
    }

    public void setMax_step(int max_step) {
        this.max_step = max_step;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public int getClaimed_step() {
        return claimed_step;
    }

    public void setClaimed_step(int claimed_step) {
        this.claimed_step = claimed_step;
    }

    public int getWait_claim_coin() {
        return wait_claim_coin;
    }

    public void setWait_claim_coin(int wait_claim_coin) {
        this.wait_claim_coin = wait_claim_coin;
    }

    public int getWait_claim_step() {
        return wait_claim_step;
    }

    public void setWait_claim_step(int wait_claim_step) {
        this.wait_claim_step = wait_claim_step;
    }

    public int getStage_repair_status() {
        return stage_repair_status;
    }

    public void setStage_repair_status(int stage_repair_status) {
        this.stage_repair_status = stage_repair_status;
    }

    public int getStage_repair_coin() {
        return stage_repair_coin;
    }

    public void setStage_repair_coin(int stage_repair_coin) {
        this.stage_repair_coin = stage_repair_coin;
    }

    public int getTotal_step() {
        return total_step;
    }

    public void setTotal_step(int total_step) {
        this.total_step = total_step;
    }

    public int getSingle_max_step() {
        return single_max_step;
    }

    public void setSingle_max_step(int single_max_step) {
        this.single_max_step = single_max_step;
    }

    public int getCount_down() {
        return count_down;
    }

    public void setCount_down(int count_down) {
        this.count_down = count_down;
    }

    public List<StepBubbleBean> getBubble_infos() {
        return bubble_infos;
    }

    public void setBubble_infos(List<StepBubbleBean> bubble_infos) {
        this.bubble_infos = bubble_infos;
    }

    /**
     * There is no setter, so code can set this list only through the field itself; the getter
     * returns the bean's own list, not a copy.
     */
    public List<RedPacketItemBean> getRed_packet_list() {
        return red_packet_list;
    }
}
