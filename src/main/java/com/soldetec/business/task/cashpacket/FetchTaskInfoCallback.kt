/*
 * Stores fetched task info in the manager's shared LiveData, then reports true to the optional
 * callback even when the info is null.
 */
package com.soldetec.business.task.cashpacket

import com.soldetec.business.walk.bean.HomeVideoTaskInfo

/**
 * 获取任务信息回调
 */
private class FetchTaskInfoCallback(
    private val manager: HomeVideoCashTaskManager,
    private val onFetchCallback: ((Boolean) -> Unit)?
) : (HomeVideoTaskInfo?) -> Unit {
    override fun invoke(p1: HomeVideoTaskInfo?) {
        manager.taskInfoLiveData.value = p1
        onFetchCallback?.invoke(true)
    }
}
