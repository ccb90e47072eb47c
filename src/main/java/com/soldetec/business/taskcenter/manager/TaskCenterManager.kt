/*
 * Keeps one shared home task list. fetchHomeTaskList launches requestTaskList in the activity's
 * lifecycle scope, and requestTaskList turns TaskCenterLoader's callback into a suspending call.
 * Each loaded item gets item type 4. Video or type "2" tasks with attempts left and a positive
 * wait get status 4 and a deadline. The list is then reordered so that status 2 items come last,
 * posted to taskListLiveData and also returned. setRecordedTaskId only stores an id and a
 * timestamp in fields.
 */
package com.soldetec.business.taskcenter.manager

import androidx.activity.ComponentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.bubu.qingsong.R
import com.soldetec.business.taskcenter.callback.TaskListCallback
import com.soldetec.business.taskcenter.bean.TaskCenterItemBean
import com.soldetec.business.taskcenter.loader.TaskCenterLoader
import kotlin.coroutines.resume
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

class TaskCenterManager private constructor() {

    private val taskIds = intArrayOf(
        1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18,
        26, 28, 29, 38, 39, 47, 48, 62
    )

    private val taskRewards = arrayOf("50", "1000", "300", "700", "50", "50")

    private val taskTitles = arrayOf(
        "看创意视频获取能量", "勋章殿堂", "绑定微信号", "绑定手机号",
        "完成第一笔tx奖励", "填写身体数据"
    )

    private val taskDescriptions = arrayOf(
        "海量视频 上不封顶", "成就越高 获取的越多",
        "绑定微信号邀请好友PK步数", "安全tx  获得更多能量",
        "tx红包到微信 零money花不完", "完善数据  步数更准确"
    )

    private val taskIcons = intArrayOf(
        R.drawable.rb, R.drawable.r8, R.drawable.r_,
        R.drawable.r9, R.drawable.ra, R.drawable.rc
    )

    private var taskList: MutableList<TaskCenterItemBean> = mutableListOf()
    private var hasRecordedTask = false
    private var recordedTaskId: String? = null
    private var recordedTaskTime = 0L
    /**
     * postValue is used so the loader callback may run off the main thread; observers get the
     * latest list on the main thread.
     */
    val taskListLiveData: MutableLiveData<MutableList<TaskCenterItemBean>> = MutableLiveData()

    /**
     * Marks a recorded task and stamps it with the wall-clock time in milliseconds.
     */
    fun setRecordedTaskId(recordedTaskId: String) {
        this.hasRecordedTask = true
        this.recordedTaskId = recordedTaskId
        recordedTaskTime = System.currentTimeMillis()
    }

    // Unfinished tasks first, finished ones (status 2) at the end
    private fun sortTasks(taskList: List<TaskCenterItemBean>): MutableList<TaskCenterItemBean> {
        // Two lists keep the loaded order within each group, so statuses [2,0,2,1] come out as
        // [0,1,2,2].
        val unfinishedList = ArrayList<TaskCenterItemBean>()
        val finishedList = ArrayList<TaskCenterItemBean>()
        for (taskItem in taskList) {
            if (taskItem.status == 2) {
                finishedList.add(taskItem)
            } else {
                unfinishedList.add(taskItem)
            }
        }
        unfinishedList.addAll(finishedList)
        return unfinishedList
    }

    /**
     * Resumes with a sorted list on success or failure. On failure loadedTasks is still empty, so
     * an empty list is posted and returned, replacing what observers held.
     */
    private suspend fun requestTaskList(): MutableList<TaskCenterItemBean> {
        val loadedTasks = ArrayList<TaskCenterItemBean>()
        return suspendCancellableCoroutine { continuation ->
            TaskCenterLoader.loadHomeTasks(object : TaskListCallback {
                override fun onLoaded(list: List<TaskCenterItemBean>) {
                    for (taskItem in list) {
                        taskItem.itemType = 4
                        // With num=5, finish=2 and time=30, the item gets status 4 and
                        // lastTaskTime = now + 30000 ms.
                        if (("2" == taskItem.type || "video_tx" == taskItem.id)
                            && taskItem.num > taskItem.finish
                            && taskItem.num != 0
                            && taskItem.time > 0
                        ) {
                            taskItem.status = 4
                            // time is in seconds and is scaled to milliseconds here.
                            taskItem.lastTaskTime = System.currentTimeMillis() + taskItem.time * 1000
                        }
                    }
                    loadedTasks.addAll(list)
                    val sortedList = sortTasks(loadedTasks)
                    taskListLiveData.postValue(sortedList)
                    continuation.resume(sortedList)
                }

                override fun onFailure() {
                    val sortedList = sortTasks(loadedTasks)
                    taskListLiveData.postValue(sortedList)
                    continuation.resume(sortedList)
                }
            })
        }
    }

    /**
     * The coroutine is cancelled with the activity's lifecycle. The returned list is dropped here,
     * so callers read results from taskListLiveData.
     */
    fun fetchHomeTaskList(activity: ComponentActivity) {
        activity.lifecycleScope.launch {
            requestTaskList()
        }
    }

    companion object {
        /**
         * The SYNCHRONIZED lazy builds the instance on first access, so concurrent first calls
         * share one object.
         */
        private val instanceHolder = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { TaskCenterManager() }

        val instance: TaskCenterManager
            get() = instanceHolder.value
    }
}
