/*
 * Drives the recharge-item flow by loading the item list from the server into two shared LiveData
 * holders and routing a chosen item to the right dialog. The route depends on the item's source,
 * its status and a persisted preference flag. awaitRewardAd turns a reward video into a suspending
 * Boolean, so each flow launches a coroutine from getCoroutineScope and goes on only after the
 * video finishes. Successful withdrawals, uploads and watched videos call getRechargeItem again,
 * which rewrites rechargeItems and selectedItem. The preference key
 * "key_next_day_cash_task_video_is_watched" is set after the red-packet video and decides which
 * branch dealTopRecharge takes later.
 */
package com.soldetec.business.cash

import android.app.Activity
import android.content.Context
import androidx.activity.ComponentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.ad.adlib.factory.InterstitialAdFactory
import com.ad.adlib.factory.VideoAdFactory
import com.soldetec.business.WebUrls
import com.soldetec.business.app.base.BaseActivity
import com.soldetec.business.app.device.DeviceParams
import com.soldetec.business.cash.bean.RechargeItemBean
import com.soldetec.business.cash.dialog.CashDialog
import com.soldetec.business.cash.dialog.CashVideoDialog
import com.soldetec.business.cash.dialog.RedPacketDialog
import com.soldetec.business.common.arch.Result2
import com.soldetec.business.common.globalprefs.GlobalPrefs
import com.soldetec.business.common.toast.ToastUtils
import com.soldetec.business.http.ApiClient
import com.soldetec.business.ktx.parseJsonOrEmpty
import com.soldetec.business.takecash.BaseTakeCash
import com.soldetec.business.takecash.TakeCashRouter
import com.soldetec.business.takecash.bean.WithdrawBean
import com.soldetec.business.takecash.dialog.WithdrawChannelDialog
import com.soldetec.business.task.sign.SignManager
import com.soldetec.common.callback.VisibilityListener
import com.soldetec.lib.common.util.JsonUtils
import com.soldetec.lib.common.util.StringUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

object RechargeManager {

    /**
     * Written with setValue, which LiveData allows only on the main thread; both scopes from
     * getCoroutineScope dispatch on the main thread.
     */
    val rechargeItems = MutableLiveData<List<RechargeItemBean>>()
    /**
     * getRechargeItem picks the first source "6" item, else the first source "7" item, else null;
     * showRechargeEntryDialog passes it on as is.
     */
    val selectedItem = MutableLiveData<RechargeItemBean?>()

    /**
     * An activity gets its lifecycleScope, so launched work ends when it is destroyed; any other
     * Context gets a fresh MainScope on each call, tied to no lifecycle.
     */
    fun getCoroutineScope(context: Context): CoroutineScope {
        return when (context) {
            is ComponentActivity -> context.lifecycleScope
            else -> MainScope()
        }
    }

    /**
     * A null bean does nothing. Source "6" plays a video and then opens the withdraw dialog.
     * Otherwise, while the flag is unset, the red-packet dialog opens. Once the flag is set,
     * status "3" opens the progress dialog, status "1" opens withdraw, and any other status goes
     * to CashDialogManager.
     */
    fun dealTopRecharge(context: Context, bean: RechargeItemBean?) {
        bean?.let {
            if (bean.source == "6") { //激励视频充值的
                getCoroutineScope(context).launch {
                    // Uses its own placement string instead of the default one; the withdraw
                    // dialog opens only when the video reports status 0.
                    if (awaitRewardAd(context, "rewardvideoxrzx")) {
                        showWithdrawDialog(context, bean)
                    }
                }
            } else {
                // Only the two red-packet flows below set this flag to true, and only after their
                // video completes.
                if (GlobalPrefs.getBoolean("key_next_day_cash_task_video_is_watched", false)) {
                    if (bean.status == "3") {
                        showVideoWatchProgressDialog(context, bean)
                    } else if (bean.status == "1") {
                        showWithdrawDialog(context, bean)
                    } else {
                        CashDialogManager.showDialog(context)
                    }
                } else {
                    showNextDayRedPacketDialog(context, bean)
                }

            }

        }
    }


    private fun showWithdrawDialog(context: Context, bean: RechargeItemBean?) {
        // Shows the item's moeny amount formatted by StringUtils.formatMoney; closing the dialog
        // triggers the small interstitial.
        val dialog = WithdrawChannelDialog(context, StringUtils.formatMoney(bean?.moeny), "2", object : WithdrawChannelDialog.ChannelListener {
            override fun onClickClose() {
                showSmallInsertAd(context as Activity)
            }

            override fun onWithDrawGoOn(channel: String?) {
                // Combines the item's source and price with the channel the user picked; on
                // success the list is reloaded so rechargeItems reflects the withdrawal.
                val takeCashRouter = TakeCashRouter()
                val withdrawBean = WithdrawBean()
                withdrawBean.source = bean?.source
                withdrawBean.price = bean?.price
                withdrawBean.channel = channel
                withdrawBean.gameType = "bigtcdb"
                takeCashRouter.startWithdraw(context, withdrawBean, object : BaseTakeCash.TakeCashCallback {
                    override fun failed() {
                    }

                    override fun success() {
                        getCoroutineScope(context).launch {
                            getRechargeItem()
                        }
                    }
                })
            }
        })
        dialog.requestInfo.gameType = "bigtcdb"
        dialog.show()
    }


    /**
     * The callback's Boolean selects the video path. getRechargeItem finishes before the flag is
     * stored, and the showDialog argument uses the status of the bean passed in, not the reloaded
     * one.
     */
    private fun showNextDayRedPacketDialog(context: Context, bean: RechargeItemBean) {
        val dialog = RedPacketDialog(context)
        dialog.callback = {
            if (it) {
                getCoroutineScope(context).launch {
                    if (awaitRewardAd(context)) {
                        getRechargeItem()
                        GlobalPrefs.putBoolean("key_next_day_cash_task_video_is_watched", true)
                        CashDialogManager.showDialog(context, bean.status == "3")
                    }
                }
            }
        }
        dialog.requestInfo.gameType = "bigtcdb"
        dialog.show()
    }


    /**
     * Same flow as above, except the bean may be null when selectedItem was never loaded; a false
     * result opens the sign dialog instead, with null when the activity is not a BaseActivity.
     */
    private fun showNewNextDayRedPacketDialog(activity: Activity, bean: RechargeItemBean?) {
        val dialog = RedPacketDialog(activity)
        dialog.callback = {
            if (it) {
                getCoroutineScope(activity).launch {
                    if (awaitRewardAd(activity)) {
                        getRechargeItem()
                        GlobalPrefs.putBoolean("key_next_day_cash_task_video_is_watched", true)
                        CashDialogManager.showDialog(activity, bean?.status == "3")
                    }
                }
            } else {
                SignManager.showSignDialog(activity as? BaseActivity, false, false)
            }
        }
        dialog.requestInfo.gameType = "bigtcdb"
        dialog.show()
    }

    /**
     * 请求充值接口
     */
    suspend fun getRechargeItem(): Triple<Boolean, String?, List<RechargeItemBean>?> {
        // Non-success results fall through to (false, null, null). A null message therefore means
        // the request itself failed, while a code other than "0" returns the server's message.
        when (val result = ApiClient.request(WebUrls.itemListUrl, hashMapOf("lt" to DeviceParams.getAccountToken()))) {
            is Result2.Success -> {
                val json = result.data?.parseJsonOrEmpty()
                if (json?.optString("code") == "0") {
                    val data = json.optJSONObject("data")
                    val listStr = data?.optString("list")
                    val list = JsonUtils.jsonToList(listStr, RechargeItemBean::class.java)
                    // Drops only items whose source is "5" and whose moeny is exactly the string
                    // "0"; an item with "0.00" stays in the list.
                    rechargeItems.value = list.filter { !(it.source == "5" && it.moeny == "0") }
                    // Source "6" wins over source "7"; for example, a list with both a "7" item
                    // and a later "6" item selects the "6" item.
                    val firstItem = rechargeItems.value?.firstOrNull { it.source == "6" }
                    if (firstItem != null) {
                        selectedItem.value = firstItem
                    } else {
                        val source7List = rechargeItems.value?.filter { it.source == "7" }
                        if (source7List != null) {
                            // No source "7" item clears the selection to null, so a stale choice
                            // from an earlier load is not kept.
                            if (source7List.isNotEmpty()) {
                                selectedItem.value = source7List[0]
                            } else {
                                selectedItem.value = null
                            }
                        }
                    }
                    // Returns the filtered list, not the raw server list.
                    return Triple(true, "", rechargeItems.value)
                }
                return Triple(false, json?.optString("message"), null)
            }
            else -> {}
        }
        return Triple(false, null, null)
    }

    /**
     * 上报看视频的个数
     */
    suspend fun upLoadAdWatchCount(nowAd: Int): Boolean {
        // Sends nowAd as the string "now_ad" along with the token; the result is true only for a
        // successful response with code "0".
        when (val result = ApiClient.request(WebUrls.uploadSourceUrl, hashMapOf("lt" to DeviceParams.getAccountToken(), "now_ad" to nowAd.toString()))) {
            is Result2.Success -> {
                val json = result.data?.parseJsonOrEmpty()
                return json?.optString("code") == "0"
            }
            else -> {}
        }
        return false
    }


    /**
     * Only a ComponentActivity can play the ad. For any other context the caller gets false.
     */
    private suspend fun awaitRewardAd(context: Context, gameType: String = "rewardvideosjje"): Boolean = suspendCancellableCoroutine { continuation ->
        if (context is ComponentActivity) {
            // Status 0 resumes true. Status 2 and any other status show a toast and resume false.
            // The isActive checks stop a resume after cancellation or a second resume if the
            // callback fires again.
            VideoAdFactory.watchRewardVideoWithCallback(context, gameType) { (status, message, adValueParams) ->
                if (status == 0) {
                    if (continuation.isActive) continuation.resume(true)
                } else {
                    if (status == 2) {
                        ToastUtils.showToast("视频播放异常，请稍后重试")
                    } else {
                        ToastUtils.showToast("视频不见了，请下次再试")
                    }
                    if (continuation.isActive) continuation.resume(false)
                }
            }
        } else {
            continuation.resume(false)
        }
    }


    private fun showSmallInsertAd(activity: Activity) {
        InterstitialAdFactory.loadDialogCloseFullScreenAd(activity, "insertsmallall", null)
    }


    private fun showTxyInsertAd(activity: Activity) {
        InterstitialAdFactory.loadDialogCloseFullScreenAd(activity, "inserttxycp", null)
    }

    /**
     * 充值
     *  1 明日红包弹窗
     *  2 插屏广告
     */
    fun showRechargeEntryDialog(activity: Activity) {
        // Result 1 opens the red-packet dialog with the current selectedItem, result 2 shows an
        // interstitial, and other results are ignored.
        val cashDialog = CashDialog(activity)
        cashDialog.setResultCallback {
            when (it) {
                1 -> {
                    val bean = selectedItem.value
                    showNewNextDayRedPacketDialog(activity, bean)
                }

                2 -> {
                    showTxyInsertAd(activity)
                }

                else -> {}
            }
        }
        cashDialog.show()
    }


    fun showRedPacketEntryDialog(activity: Activity) {
        val cashDialog = CashDialog(activity)
        // Here only result 2 has an effect, showing the same interstitial as the recharge entry.
        cashDialog.setResultCallback {
            when (it) {
                1 -> {
                }
                2 -> {
                    showTxyInsertAd(activity)
                }
                else -> {}
            }
        }
        cashDialog.show()
    }

    /**
     * 明日红包看视频进度弹窗
     */
    private fun showVideoWatchProgressDialog(context: Context, bean: RechargeItemBean) {
        // onShow runs a chain: a video, then the upload of bean.now_ad (0 when null), then a
        // reload. The first source "7" item then goes back into dealTopRecharge, which reopens
        // this dialog if that item's status is still "3". Hiding the dialog shows the small
        // interstitial.
        val cashVideoDialog = CashVideoDialog(context, object : VisibilityListener {
            override fun onHide() {
                showSmallInsertAd(context as Activity)
            }

            override fun onShow() {
                getCoroutineScope(context).launch {
                    if (awaitRewardAd(context)) {
                        val upUploadSuccess = upLoadAdWatchCount(bean.now_ad ?: 0)
                        if (upUploadSuccess) {
                            getRechargeItem()
                            val selectItem = rechargeItems.value?.firstOrNull {
                                it.source == "7"
                            }
                            if (selectItem != null) {
                                dealTopRecharge(context, selectItem)
                            }
                        }
                    }
                }
            }
        })
        cashVideoDialog.requestInfo.gameType = "bigtcdb"
        cashVideoDialog.show()
    }

}
