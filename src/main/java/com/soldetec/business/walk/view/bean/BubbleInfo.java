/*
 * Data for one bubble: id, numeric type, coin count, whether the count is shown, optional content,
 * and reward state, steps and position, which can only be set. A non-null content makes BubbleView
 * show a content bubble instead of a coin bubble.
 */
package com.soldetec.business.walk.view.bean;

/**
 * 气泡数据实体类。
 *
 * <p>描述气泡的类型、金币数量和展示内容。
 */
public class BubbleInfo {
    private int id;
    private int type;
    private int coin;                 // 金币数量
    /**
     * When false, BubbleView still shows the coin bubble but leaves its number blank.
     */
    private boolean shown;
    private BubbleContent content;
    private int rewardState;
    private int steps;
    private int position;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public boolean isShown() {
        return shown;
    }

    public void setShown(boolean isShown) {
        this.shown = isShown;
    }


    public BubbleContent getContent() {
        return content;
    }

    public void setContent(BubbleContent content) {
        this.content = content;
    }

    public void setRewardState(int rewardState) {
        this.rewardState = rewardState;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
