package com.soldetec.business.taskcenter.callback;

/**
 * Called after a reward claim succeeds, with the total and num values from the claim response.
 */
public interface RewardCallback {
    /**
     * 任务奖励领取完成
     *
     * @param taskId 任务id
     */
    void onReward(int total, int num, String taskId);
}
