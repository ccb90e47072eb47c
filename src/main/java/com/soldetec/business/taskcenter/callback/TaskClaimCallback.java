package com.soldetec.business.taskcenter.callback;

/**
 * TaskSubmitter calls onFailure on a network error, an empty body, a code other than "0", or any
 * parse exception.
 */
public interface TaskClaimCallback {
    /**
     * 领取完成
     * @param taskId 任务id
     * @param bonus 奖励
     */
    void onClaimed(String taskId, String bonus, int supc, int total, int num, int food, int allFood);

    /**
     * 领取失败
     */
    void onFailure();
}
