/*
 * Reports the outcome of loading the task list: the loaded items on success, or a bare failure
 * signal.
 */
package com.soldetec.business.taskcenter.callback;

import com.soldetec.business.taskcenter.bean.TaskCenterItemBean;

import java.util.List;

public interface TaskListCallback {
    /**
     * 获取任务列表成功
     * @param itemBeans 任务列表
     */
    void onLoaded(List<TaskCenterItemBean> itemBeans);

    /**
     * 获取任务列表失败
     */
    void onFailure();
}
