package com.soldetec.business.walk.bean;

import com.soldetec.business.walk.view.bean.WalkStep;

import java.util.List;

/**
 * Result of a coin claim (bubble, stage or ad-doubled reward): the coins granted and, when the
 * server sends it, the refreshed stage list.
 */
public class BubbleCoinRewardResult {

    private int coin;
    private List<WalkStep> stepList;

    public BubbleCoinRewardResult() {
    }

    public BubbleCoinRewardResult(int coin, List<WalkStep> stepList) {
        this.coin = coin;
        this.stepList = stepList;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public List<WalkStep> getStepList() {
        return stepList;
    }

    public void setStepList(List<WalkStep> stepList) {
        this.stepList = stepList;
    }
}
