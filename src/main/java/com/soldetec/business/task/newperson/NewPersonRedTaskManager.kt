/*
 * Runs the new-user red packet flow as a chain of dialogs and coroutines. A countdown dialog opens
 * first, and if it reports the packet opened, the cash award is fetched. A second dialog then
 * shows the amount and offers three choices: refresh the balance and finish, watch a reward video
 * for an extra award and show the withdraw state, or open the recharge entry and finish.
 * Coroutines run in the activity's lifecycle scope when it has one, so pending work stops when
 * that activity is destroyed.
 */
package com.soldetec.business.task.newperson

import android.app.Activity
import android.content.Context
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import com.ad.adlib.factory.VideoAdFactory
import com.soldetec.business.cash.RechargeManager
import com.soldetec.business.common.balance.BalanceManager
import com.soldetec.business.common.toast.ToastUtils
import com.soldetec.business.task.newperson.dialog.CashRedPacketDialog
import com.soldetec.business.task.newperson.dialog.NewPersonRedPacketDialog
import kotlin.LazyThreadSafetyMode
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

class NewPersonRedTaskManager {

    companion object {
        /**
         * The instance is created on first access only, and the synchronized lazy mode makes
         * concurrent first calls share it.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            NewPersonRedTaskManager()
        }
    }

    /**
     * 新人-拆红包-逻辑封装
     * @param activity Activity
     * @param countdownSeconds 倒计时秒数，传给 CashRedPacketDialog 的 seconds
     * @param isNewUserComplete 流程结束回调，结束时传入 true
     */
    fun showNewPersonRedPacketDialog(
        activity: Activity,
        countdownSeconds: Int,
        award: String,
        isNewUserComplete: ((Boolean) -> Unit)?
    ) {
        CashRedPacketDialog(activity, countdownSeconds).apply {
            onResultListener = { isOpen ->
                if (isOpen) lifecycleScopeOf(activity).launch {
                    val openAwardResult = NewPersonRepository.fetchCashAward()
                    // A null result ends the flow silently, with no second dialog and no
                    // completion callback.
                    if (openAwardResult == null) return@launch
                    val amount = openAwardResult.first
                    amount?.let {
                        // The amount is parsed as a double, so a non-numeric value such as "abc"
                        // shows 0.0 rather than failing; a null amount skips the dialog.
                        NewPersonRedPacketDialog(activity, it.toDoubleOrNull() ?: 0.0).apply {
                            onSelectedListener = { type ->
                                when (type) {
                                    // The balance refresh runs in its own coroutine, so the
                                    // animation and callback do not wait for it.
                                    1 -> {
                                        // 更新余额
                                        refreshData(activity)
                                        playRadFlyAnimation()
                                        isNewUserComplete?.invoke(true)
                                    }
                                    // The extra award is requested only after the video reports
                                    // success; a failed video leaves the balance unchanged.
                                    2 -> {
                                        lifecycleScopeOf(activity).launch {
                                            // 展示激励视频
                                            val success = awaitRewardVideo(activity)
                                            if (success) {
                                                NewPersonRepository.fetchRedPacketAward()
                                                // 更新余额
                                                refreshData(activity)
                                                // 更新UI显示提现
                                                showWithdrawState()
                                            }
                                        }
                                    }
                                    3 -> {
                                        // 显示充值弹窗
                                        RechargeManager.showRechargeEntryDialog(activity)
                                        isNewUserComplete?.invoke(true)
                                    }
                                }
                            }
                            requestInfo.pgType = "bigxrhb"
                            requestInfo.gameType = "bigxrhb"
                        }.show()
                    }
                }
            }
            requestInfo.pgType = "bigxrhb"
            requestInfo.gameType = "bigxrhb"
            onAdLoaded()
        }.show()
    }

    /**
     * Without a ComponentActivity there is no lifecycle to bind to, so each call returns a new
     * main-thread scope.
     */
    fun lifecycleScopeOf(context: Context): CoroutineScope {
        return if (context is ComponentActivity) {
            context.lifecycleScope
        } else {
            MainScope()
        }
    }

    private fun refreshData(context: Context) {
        lifecycleScopeOf(context).launch {
            // 更新余额
            RechargeManager.getRechargeItem()
            // This runs after the recharge item request, inside the same coroutine.
            BalanceManager.getInstance().refresh()
        }
    }

    /**
     * Bridges the callback-based video ad API to a suspend call: status 0 resumes with true, while
     * status 2 or any other status shows a toast and resumes with false.
     */
    private suspend fun awaitRewardVideo(context: Context): Boolean = suspendCancellableCoroutine { continuation ->
        if (context is ComponentActivity) {
            VideoAdFactory.watchRewardVideoWithCallback(context, "rewardvideoxrhb", "rewardvideoxrhb") {
                val (status, _, adValueParams) = it
                when (status) {
                    // The isActive checks prevent a second resume, which throws
                    // IllegalStateException, if the callback fires more than once.
                    0 -> if (continuation.isActive) continuation.resume(true)
                    2 -> {
                        ToastUtils.showToast("视频播放异常，请稍后重试")
                        if (continuation.isActive) continuation.resume(false)
                    }
                    else -> {
                        ToastUtils.showToast("视频不见了，请下次再试")
                        if (continuation.isActive) continuation.resume(false)
                    }
                }
            }
        } else {
            // A context that is not a ComponentActivity resumes with false at once, with no toast.
            continuation.resume(false)
        }
    }

}
