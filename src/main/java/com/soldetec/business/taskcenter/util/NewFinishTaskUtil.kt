/*
 * Handles task-center clicks and drives the video-cash flow. For "video_tx" with status 0 or 1, a
 * click fetches the cash config and shows VideoCashDialog. Its watch action plays a reward video
 * and submits with the ad value params, while its claim action submits without them.
 * submitCashRequest picks a pay type from the config's v1–v3 fields. Depending on the server
 * callback, it then shows a reward dialog, resubmits as a withdrawal, or refreshes the task list
 * and home guide. Entry clicks are reported through ActivityLogger when the caller asks.
 */
package com.soldetec.business.taskcenter.util

import android.app.Activity
import android.text.TextUtils
import androidx.activity.ComponentActivity
import com.ad.adlib.factory.VideoAdFactory
import com.bubu.qingsong.R
import com.soldetec.business.push.report.ActivityLogger
import com.soldetec.business.taskcenter.callback.RewardCallback
import com.soldetec.business.taskcenter.bean.TaskCenterItemBean
import com.soldetec.business.taskcenter.bean.VideoCashConfig
import com.soldetec.business.taskcenter.dialog.VideoCashDialog
import com.soldetec.business.taskcenter.manager.TaskCenterManager
import com.soldetec.business.util.ResourceUtils
import com.soldetec.business.walk.manager.HomeActivitiesManager
import com.soldetec.common.callback.VisibilityListener
import com.soldetec.common.view.dialog.reward.RewardDialog
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

object NewFinishTaskUtil {

    /**
     * TaskIds matched by isVideoTask. TextUtils.equals makes a null taskId return false instead of
     * throwing.
     */
    private val videoTaskIds = arrayOf("video_tx")

    /**
     * The default empty body lets implementers skip onWatched.
     */
    interface CashCallback {
        /** The reward video was watched to the end; ecpmInfo is the ad's value params. */
        fun onWatched(ecpmInfo: String) {}
    }

    @JvmStatic
    fun isVideoTask(taskId: String?): Boolean {
        for (videoTaskId in videoTaskIds) {
            if (TextUtils.equals(videoTaskId, taskId)) {
                return true
            }
        }
        return false
    }

    @JvmStatic
    fun handleTaskClick(
        activity: ComponentActivity,
        taskItem: TaskCenterItemBean,
        rewardCallback: RewardCallback?,
        reportEntryClick: Boolean
    ) {
        val taskId = taskItem.id
        // An item with a null or empty id is ignored entirely, including the entry-click report.
        if (TextUtils.isEmpty(taskId)) {
            return
        }
        val status = taskItem.status
        val logInfo = taskItem.extra
        if ("video_tx" == taskId) {
            if (status == 0 || status == 1) {
                CashApi.fetchCashConfig { config ->
                    showCashDialogOnCallback(activity, config)
                }
            }
        }
        // A null or empty actentryId becomes "". The report below then runs only for a real entry
        // id when reportEntryClick is true, with the status sent as text.
        val entryId = if (!TextUtils.isEmpty(taskItem.actentryId)) taskItem.actentryId else ""
        if (!TextUtils.isEmpty(entryId) && reportEntryClick) {
            ActivityLogger.reportActivity(entryId, "entry", "$status", "click", "task", "")
        }
    }

    private fun showCashDialogOnCallback(activity: ComponentActivity, config: VideoCashConfig?) {
        // A null config shows no dialog and ends the flow quietly.
        if (config != null) {
            showCashDialog(activity, config)
        }
    }

    fun showCashDialog(activity: ComponentActivity, cashConfig: VideoCashConfig) {
        val cashDialog = VideoCashDialog(activity)
        cashDialog.setCashConfig(cashConfig)
        cashDialog.requestInfo.gameType = ""
        cashDialog.listener = object : VideoCashDialog.VideoCashListener {
            override fun onClose() {
            }

            // Submission waits for the reward video. Only a result status of 0 passes the ad value
            // params on.
            override fun onWatch(config: VideoCashConfig?) {
                watchRewardVideo(activity, object : CashCallback {
                    override fun onWatched(ecpmInfo: String) {
                        submitCashRequest(activity, config, ecpmInfo)
                    }
                })
            }

            // Claiming skips the video and submits with part null.
            override fun onClaim(config: VideoCashConfig?) {
                submitCashRequest(activity, config, null)
            }
        }
        cashDialog.show()
    }

    private fun watchRewardVideo(activity: Activity, cashCallback: CashCallback?) {
        // A new MainScope awaits the ad on the main dispatcher, independent of the activity's
        // lifecycle.
        MainScope().launch {
            val result = VideoAdFactory.awaitRewardVideo(activity, "rewardvideonormal")
            if (result.status == 0) {
                cashCallback?.onWatched(result.adValueParams)
            }
        }
    }

    private fun submitCashRequest(activity: ComponentActivity, config: VideoCashConfig?, part: String?) {
        if (config == null) {
            return
        }
        // v3>0 with status 2 gives "withdraw". Otherwise v2=5 gives "v3", v2=0 with v1=3 gives
        // "v2", and all zero gives "v1". So without a withdrawal the type is one step above the
        // highest positive of v1 and v2.
        val payType = if (config.v3 > 0 && config.status == 2) {
            "withdraw"
        } else {
            if (config.v2 > 0) "v3" else if (config.v1 > 0) "v2" else "v1"
        }
        CashApi.submitCash(
            payType,
            config.now_times.toString() + "",
            part,
            object : CashApi.CashResultCallback {
                override fun onEmpty() {
                }

                // Formats the coin amount into string k8, shows it in a RewardDialog, and reports
                // the entry show. It then refreshes the task list and the home guide so the new
                // state appears.
                override fun onCoin(coin: String) {
                    val rewardDialog = RewardDialog(
                        activity,
                        ResourceUtils.getFormattedString(R.string.k8, coin),
                        object : VisibilityListener {
                            override fun onShow() {
                                ActivityLogger.reportPageClick("")
                            }

                            override fun onHide() {
                            }
                        })
                    rewardDialog.setOnDismissListener { dialog -> }
                    rewardDialog.requestInfo.gameType = ""
                    rewardDialog.show()
                    ActivityLogger.reportEntryShow("")
                    TaskCenterManager.instance.fetchHomeTaskList(activity)
                    HomeActivitiesManager.instance.refreshGuide()
                }

                override fun onPayType(tqValue: String, payType: String) {
                    // Setting v3 to the current time (positive) and status to 2 makes the
                    // recursive call below take the "withdraw" branch. That call sends "" as part
                    // instead of the ad params.
                    config.v3 = System.currentTimeMillis()
                    config.status = 2
                    submitCashRequest(activity, config, "")
                    TaskCenterManager.instance.fetchHomeTaskList(activity)
                    HomeActivitiesManager.instance.refreshGuide()
                }

                override fun onWithdraw(tqId: String, tqValue: String, payType: String) {
                    // A completed withdrawal only refreshes the task list and guide; no dialog is
                    // shown.
                    TaskCenterManager.instance.fetchHomeTaskList(activity)
                    HomeActivitiesManager.instance.refreshGuide()
                }
            })
    }
}
