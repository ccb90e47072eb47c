/*
 * Runs a singleton flow around a home-screen cash packet. Task info is fetched into a shared
 * LiveData, and its status decides whether a click opens a countdown packet or a lucky draw.
 * Opening a packet first needs a completed reward video. It then claims a reward from
 * CashPacketApi, refreshes task info, recharge items and balance, and shows a result dialog that
 * may offer one doubled claim. A draw win leads into a withdrawal channel dialog and
 * TakeCashRouter, and luckyDrawSource carries the draw's source into that withdrawal. Dismissing
 * the top-level packet or draw dialog clears its HomeDialogHelper flag and asks SignManager for
 * its dialog.
 */
package com.soldetec.business.task.cashpacket

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import androidx.activity.ComponentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.ad.adlib.factory.InterstitialAdFactory
import com.ad.adlib.factory.VideoAdFactory
import com.soldetec.business.app.base.BaseActivity
import com.soldetec.business.app.device.DeviceParams
import com.soldetec.business.cash.RechargeManager
import com.soldetec.business.common.balance.BalanceManager
import com.soldetec.business.common.toast.ToastUtils
import com.soldetec.business.main.view.widget.DoubleRewardDialog
import com.soldetec.business.takecash.BaseTakeCash
import com.soldetec.business.takecash.TakeCashRouter
import com.soldetec.business.takecash.bean.WithdrawBean
import com.soldetec.business.takecash.dialog.WithdrawChannelDialog
import com.soldetec.business.task.HomeDialogHelper
import com.soldetec.business.task.cashpacket.dialog.CashWithdrawDialog
import com.soldetec.business.task.cashpacket.dialog.CountdownCashDialog
import com.soldetec.business.task.cashpacket.dialog.DoubleRedPacketDialog
import com.soldetec.business.task.cashpacket.dialog.LuckyDrawDialog
import com.soldetec.business.task.sign.SignManager
import com.soldetec.business.walk.bean.HomeVideoTaskInfo
import com.soldetec.common.callback.VisibilityListener
import com.soldetec.lib.common.util.StringUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import java.text.DecimalFormat
import kotlin.coroutines.resume

/**
 * 首页视频+ 分红包奖励管理器（单例）
 */
class HomeVideoCashTaskManager {

    companion object {
        /**
         * SYNCHRONIZED lazy creation gives one shared instance even under concurrent first access,
         * so the LiveData and draw source below are shared across the app.
         */
        val instance: HomeVideoCashTaskManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            HomeVideoCashTaskManager()
        }
    }

    /**
     * Holds the latest task info, or null after a failed fetch. Its status drives onPacketClicked
     * and openLuckyDrawIfReady, and openPacket passes it to claimRoundReward.
     */
    val taskInfoLiveData = MutableLiveData<HomeVideoTaskInfo?>()
    /**
     * Each draw click sets this from the award's third value, and showWithdrawByCount reads it
     * later, which links a draw to its withdrawal.
     */
    private var luckyDrawSource = -1

    private val takeCashRouter by lazy { TakeCashRouter() }


    /**
     * A ComponentActivity gives a lifecycle-bound scope whose coroutines are cancelled when it is
     * destroyed. Any other context gets a new MainScope on each call, not tied to any lifecycle.
     */
    fun getScope(context: Context): CoroutineScope {
        return if (context is ComponentActivity) {
            context.lifecycleScope
        } else {
            MainScope()
        }
    }

    suspend fun fetchTaskInfo(): Boolean {
        // When the user is logged out, this returns false at once and leaves the LiveData
        // unchanged.
        if (!DeviceParams.isLoggedIn()) return false
        // Suspends until the API callback fires. A null info is stored as well and makes the
        // result false.
        return suspendCancellableCoroutine { continuation ->
            CashPacketApi.fetchVideoTaskInfo { info ->
                taskInfoLiveData.value = info
                continuation.resume(info != null)
            }
        }
    }

    /**
     * 根据任务状态弹出倒计时红包或抽奖弹窗
     */
    fun onPacketClicked(activity: Activity) {
        val info = taskInfoLiveData.value
        // Status 1 shows the countdown packet and status 2 goes straight to the draw. Any other
        // status, or null info, does nothing.
        if (info?.status == 1) {
            val dialog = CountdownCashDialog(activity)
            // A true result opens the packet, which first requires a reward video. A false result
            // only shows the small interstitial.
            dialog.resultListener = { result ->
                if (result) {
                    openPacket(activity)
                } else {
                    showSmallAd(activity)
                }
            }
            dialog.setOnDismissListener { onPacketDismissed(activity, it) }
            dialog.requestInfo.gameType = "bigtcdb"
            dialog.show()
            // Set after show and cleared in onPacketDismissed, so it marks the time this dialog is
            // on screen.
            HomeDialogHelper.cashPacketDialogShowing = true
        } else if (info?.status == 2) {
            openLuckyDraw(activity)
        }
    }

    private fun onDialogDismissed(di: DialogInterface) {

    }

    private fun onPacketDismissed(activity: Activity, di: DialogInterface) {
        HomeDialogHelper.cashPacketDialogShowing = false
        // The sign dialog is requested after every dismiss. An activity that is not a BaseActivity
        // is passed as null.
        SignManager.showSignDialog(activity as? BaseActivity, true)
    }

    private fun openLuckyDrawIfReady(activity: Activity) {
        val info = taskInfoLiveData.value
        if (info?.status == 2) {
            openLuckyDraw(activity)
        }
    }

    private fun showMoneyDialog(activity: Activity, money: String, isCanDouble: Boolean) {
        val dialog = DoubleRedPacketDialog(activity, money, isCanDouble)
        // The doubled claim runs only when the dialog allowed it. Otherwise the flow moves on to
        // the draw if the task status is already 2.
        dialog.resultListener = { result ->
            if (result && isCanDouble) {
                openPacket(activity, true)
            } else {
                showSmallAd(activity)
                openLuckyDrawIfReady(activity)
            }
        }
        dialog.requestInfo.gameType = "bigtcdb"
        dialog.show()
    }

    private fun showRewardDialog(activity: Activity, money: String, canDouble: Boolean) {
        val dialog = DoubleRewardDialog(activity, money, canDouble, object : VisibilityListener{
            // onShow takes the same branch as showMoneyDialog's result, and onHide only shows the
            // small ad.
            override fun onShow() {
                if (canDouble) {
                    openPacket(activity, true)
                } else {
                    showSmallAd(activity)
                    openLuckyDrawIfReady(activity)
                }
            }

            override fun onHide() {
                showSmallAd(activity)
            }

        })
        dialog.requestInfo.gameType = "bigtcdb"
        dialog.setOnDismissListener { onDialogDismissed(it) }
        dialog.show()
    }

    private fun showDrawResult(activity: Activity, money: String, won: Boolean) {
        // won is true when the award's first value is 1. A loss shows only a toast and no dialog.
        if (won) {
            val dialog = CashWithdrawDialog(activity, money)
            dialog.resultListener = { result ->
                if (result) {
                    showWithdrawByCount(activity, money)
                } else {
                    showSmallAd(activity)
                }
            }
            dialog.requestInfo.gameType = "bigtcdb"
            dialog.show()
        } else {
            ToastUtils.showToast("很遗憾未抽中，再接再励")
        }
    }

    /**
     * Public entry for a withdrawal with a source given by the caller. Unlike showWithdrawByCount,
     * it refreshes task and balance data after a successful withdrawal.
     */
    fun showWithdraw(activity: Activity, money: String, sourceFrom: String) {
        val dialog = WithdrawChannelDialog(
            activity,
            StringUtils.formatMoney(money),
            "2",
            object : WithdrawChannelDialog.ChannelListener {
                override fun onWithDrawGoOn(channel: String?) {
                    val bean = WithdrawBean()
                    bean.source = sourceFrom
                    bean.channel = channel
                    bean.price = money
                    bean.gameType = "bigtcdb"
                    takeCashRouter.startWithdraw(activity, bean, object : BaseTakeCash.TakeCashCallback {
                        override fun success() {
                            refreshData(activity)
                        }

                        override fun failed() {

                        }
                    })
                }

                override fun onClickClose() {
                    showSmallAd(activity)
                }
            })
        dialog.requestInfo.gameType = "bigtcdb"
        dialog.show()
    }

    private fun showWithdrawByCount(activity: Activity, money: String) {
        val dialog = WithdrawChannelDialog(
            activity,
            StringUtils.formatMoney(money),
            "2",
            object : WithdrawChannelDialog.ChannelListener {
                override fun onWithDrawGoOn(channel: String?) {
                    val bean = WithdrawBean()
                    bean.channel = channel
                    // Uses the source from the most recent draw, or -1 if no award was ever
                    // fetched.
                    bean.source = luckyDrawSource.toString()
                    bean.price = money
                    bean.gameType = "bigtcdb"
                    // No callback is passed, so nothing is refreshed after this withdrawal.
                    takeCashRouter.startWithdraw(activity, bean, null)
                }

                override fun onClickClose() {
                    showSmallAd(activity)
                }
            })
        dialog.requestInfo.gameType = "bigtcdb"
        dialog.show()
    }

    /**
     * isDoubleOpen picks the claim call, and canDouble is passed as its negation. Only a first
     * open can offer a doubled claim, and a doubled open ends the chain.
     */
    private fun openPacket(activity: Activity, isDoubleOpen: Boolean = false) {
        getScope(activity).launch {
            val success = showRewardAd(activity)
            // Without a completed reward video, nothing is claimed or refreshed.
            if (!success) return@launch
            val data = if (!isDoubleOpen) {
                CashPacketApi.claimRoundReward(taskInfoLiveData.value)
            } else {
                CashPacketApi.claimCashPacket()
            }
            // The refresh runs even when the claim returned null; in that case no dialog follows.
            refreshData(activity)
            data?.let {
                when (it.first) {
                    // Type 1 treats the amount as hundredths: 150 gives 150 / 100 = 1.5, formatted
                    // "1.50", and zero or negative amounts stay "0.00". Other types show the raw
                    // number as text.
                    1 -> {
                        var money = "0.00"
                        if (it.second > 0) {
                            val df = DecimalFormat("0.00")
                            money = df.format((it.second * 1f / 100).toDouble())
                        }
                        showMoneyDialog(activity, money, !isDoubleOpen)
                    }
                    else -> showRewardDialog(activity, it.second.toString(), !isDoubleOpen)
                }
            }
        }
    }

    /**
     * Launches one coroutine that runs the three refreshes in order and ignores fetchTaskInfo's
     * result.
     */
    private fun refreshData(context: Context) {
        getScope(context).launch {
            fetchTaskInfo()
            RechargeManager.getRechargeItem()
            BalanceManager.getInstance().refresh()
        }
    }

    private fun openLuckyDraw(activity: Activity) {
        // Starts as a non-winning placeholder, so a result before any fetch shows the loss toast.
        // The click coroutine replaces it, and a null fetch leaves nothing for the result listener
        // to show.
        var awardInfo: Triple<Int, String, Int>? = Triple(0, "0", 0)
        val dialog = LuckyDrawDialog(activity)
        // Each draw click fetches the award in a coroutine and spins the wheel to the award's
        // amount string.
        dialog.drawClickListener = {
            getScope(activity).launch {
                awardInfo = CashPacketApi.fetchAwardStatus()
                // A null award sets luckyDrawSource to 0 and spins the draw to "0".
                luckyDrawSource = awardInfo?.third ?: 0
                dialog.startLuckyDraw(awardInfo?.second ?: "0")
            }
        }
        dialog.setOnDismissListener { onLuckyDrawDismissed(activity, it) }
        dialog.resultListener = { result ->
            if (result) {
                refreshData(activity)
                awardInfo?.let { showDrawResult(activity, it.second, it.first == 1) }
            }
        }
        dialog.requestInfo.gameType = "bigtcdb"
        dialog.show()
        HomeDialogHelper.luckyDrawDialogShowing = true
    }

    private fun onLuckyDrawDismissed(activity: Activity, di: DialogInterface) {
        HomeDialogHelper.luckyDrawDialogShowing = false
        SignManager.showSignDialog(activity as? BaseActivity, true)
    }

    /**
     * Turns the callback-based reward video into a suspend call. A context that is not a
     * ComponentActivity fails at once with false.
     */
    private suspend fun showRewardAd(context: Context, position: String = "rewardvideoxjhb"): Boolean {
        return suspendCancellableCoroutine { continuation ->
            if (context is ComponentActivity) {
                VideoAdFactory.watchRewardVideoWithCallback(context, position, "rewardvideonormal") { (status, _, adValueParams) ->
                    when (status) {
                        // Status 0 counts as watched. The isActive checks avoid resuming a
                        // continuation that has already finished or been cancelled, which would
                        // throw.
                        0 -> if (continuation.isActive) continuation.resume(true)
                        2 -> { // 视频播放异常
                            ToastUtils.showToast("视频播放异常，请稍后重试")
                            if (continuation.isActive) continuation.resume(false)
                        }
                        else -> {// 视频不见了
                            ToastUtils.showToast("视频不见了，请下次再试")
                            if (continuation.isActive) continuation.resume(false)
                        }
                    }

                }
            } else {
                continuation.resume(false)
            }
        }
    }

    /**
     * Called when packet, doubling, win or withdrawal dialogs are declined or closed. No callback
     * is passed for the ad.
     */
    fun showSmallAd(activity: Activity) {
        InterstitialAdFactory.loadDialogCloseFullScreenAd(activity, "insertsmallall", null)
    }

}
