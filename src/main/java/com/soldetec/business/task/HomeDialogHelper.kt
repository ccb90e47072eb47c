/*
 * Decides which home dialog to show from two task-status requests run in the activity's lifecycle
 * scope. The new-person red packet dialog takes precedence over the video cash small ad. Flags on
 * this singleton keep a dialog from being opened again while one is marked as showing.
 */
package com.soldetec.business.task

import com.soldetec.business.app.base.BaseActivity
import com.soldetec.business.ktx.getLifecycleScopeOrDefault
import com.soldetec.business.task.cashpacket.HomeVideoCashTaskManager
import com.soldetec.business.task.newperson.NewPersonRedTaskManager
import com.soldetec.business.task.newperson.NewPersonRepository
import com.soldetec.business.task.newperson.NewUserStore
import kotlinx.coroutines.launch

/**
 * 首页弹窗调度：决定同时刻只展现一种弹窗
 *
 * 优先级：
 *   1. 新人红包（任务状态 first == 1）
 *   2. 视频现金红包（hasUnclaimed == true）
 */
object HomeDialogHelper {

    // 三种弹窗的显示 flag，避免重复弹出
    var newPersonDialogShowing = false
    /**
     * This method only reads these two flags, as gates for the small ad.
     */
    var cashPacketDialogShowing = false
    var luckyDrawDialogShowing = false

    /**
     * 查询任务状态并决定是否弹出首页小广告/弹窗
     */
    fun fetchHomeDialogShowTask(activity: BaseActivity) {
        // Both requests run one after the other before any decision is made, so the video cash
        // info is fetched even when the new-person branch wins.
        getLifecycleScopeOrDefault(activity).launch {
            // 依次请求任务状态
            val newUserTask = NewPersonRepository.fetchTaskStatus()
            val hasUnclaimed = HomeVideoCashTaskManager.instance.fetchTaskInfo()

            // 1. 新人红包优先级最高
            if (newUserTask?.first == 1) {
                // A null task status fails the check above and falls through to clearing the
                // new-user cache.
                if (!newPersonDialogShowing) {
                    newPersonDialogShowing = true
                    NewPersonRedTaskManager.instance.showNewPersonRedPacketDialog(
                        activity,
                        newUserTask.second,
                        newUserTask.third,
                    ) { success ->
                        if (success) {
                            // The flag is cleared only when the callback reports success.
                            newPersonDialogShowing = false
                        }
                    }
                }
                // Returning here skips both the cache clear and the small ad.
                return@launch
            }

            // 2. 非新人，清除新人缓存
            NewUserStore.clearNewUser()

            // 3. 视频现金红包小广告（仅在无其他弹窗时展示）
            if (hasUnclaimed && !cashPacketDialogShowing && !luckyDrawDialogShowing) {
                // The small ad is shown only when there is an unclaimed reward and neither of the
                // other flags is set.
                HomeVideoCashTaskManager.instance.showSmallAd(activity)
            }
        }
    }
}
